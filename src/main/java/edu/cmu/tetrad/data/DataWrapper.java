package edu.cmu.tetrad.data;

import edu.cmu.tetrad.graph.Graph;
import edu.cmu.tetrad.graph.Node;
import edu.cmu.tetrad.graph.NodeType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p> A DataWrapper is intended to hold the results of executing (usually) a
 * data generating algorithm, i.e., an algorithm that simulates a dataset for
 * subsequent analysis. By itself, it can hold a tabular dataset plus a graph
 * representing the source of the dataset. It can also hold a list of known
 * latent variables, and a discretization specification (where different
 * variables of a mixed dataset have differing numbers of categories). </p>
 */
public class DataWrapper implements Serializable {
    static final long serialVersionUID = 23L;

    /**
     * The data model.
     */
    private DataModel dataModel;

    /**
     * The source graph.
     */
    private Graph sourceGraph;

    /**
     * <p>Stores discretization spec.</p>
     *
     * @serial
     */
    private Map discretizationSpecs = new HashMap();

    /**
     * The list of known latent variables.
     */
    private List knownVariables;

    //============================CONSTRUCTORS===========================//

    /**
     * Constructs a data wrapper with an empty data set.
     */
    public DataWrapper() {
        setDataModel(new DataSet());
    }

    public DataWrapper(DataSet dataSet) {
        setDataModel(dataSet);
    }

    /**
     * Constructs a data wrapper with an empty dataset with variables
     * corresponding to the measured nodes in the graph.
     */
    public DataWrapper(Graph graph) {
        // A null source graph is allowed here.
        this(graph, null);
    }

    /**
     * Constructs a data wrapper with an empty dataset with variables
     * corresponding to the measured nodes in the graph, and the given
     * source graph.
     */
    public DataWrapper(Graph graph, Graph sourceGraph) {
        if (graph == null) {
            throw new NullPointerException();
        }

        List nodes = graph.getNodes();

        // Only MEASURED nodes get a column, so latent nodes are absent. Each column is continuous
        // and empty.
        DataSet dataSet = new DataSet();

        for (int i = 0; i < nodes.size(); i++) {
            Node node = (Node) nodes.get(i);
            String name = node.getName();
            NodeType nodetype = node.getNodeType();

            if (nodetype == NodeType.MEASURED) {
                ContinuousVariable var = new ContinuousVariable(name);
                ContinuousColumn col = new ContinuousColumn(var);
                dataSet.add(col);
            }
        }

        this.dataModel = dataSet;
        this.sourceGraph = sourceGraph;
    }


    /**
     * Constructs a data wrapper with a data model (representing the results of
     * executing a data-generating algorithm) and a source graph. The results of
     * the execution may be a data set--either continuous or discrete--a
     * covariance matrix, or something else.
     *
     * @throws NullPointerException If the data model is null.
     */
    public DataWrapper(DataModel dataModel, Graph sourceGraph) {
        if (dataModel == null) {
            throw new NullPointerException();
        }

        this.dataModel = dataModel;
        this.sourceGraph = sourceGraph;
    }

    /**
     * Constructs a data wrapper with the given data set and the given source
     * graph. The arguments cannot be null.
     *
     * @throws NullPointerException If either argument is null.
     */
    public DataWrapper(DataSet dataSet, Graph graph) {
        // Unlike the DataModel constructor, this one rejects a null graph. A call whose static
        // argument type is DataSet selects this overload.
        if (graph == null || dataSet == null) {
            throw new NullPointerException();
        }

        setDataModel(dataSet);
        setSourceGraph(graph);
    }

    //===========================PUBLIC METHODS===========================//

    /**
     * @return the dataset held by this data wrapper.
     */
    public DataModel getDataModel() {
        return dataModel;
    }

    /**
     * Sets the dataset.
     */
    public void setDataModel(DataModel dataModel) {
        if (dataModel == null) {
            throw new NullPointerException("Data model must not be null.");
        }

        this.dataModel = dataModel;
    }

    /**
     * @return the source graph for the dataset, i.e., the graph used to
     * simulate data.
     */
    public Graph getSourceGraph() {
        return sourceGraph;
    }

    public List getVariables() {
        return getDataModel().getVariables();
    }

    public void setSourceGraph(Graph sourceGraph) {
        this.sourceGraph = sourceGraph;
    }

    /**
     * Sets the list of known latent variables.
     */
    public void setKnownVariables(List variables) {
        knownVariables = variables;
    }

    /**
     * @return the discretization specs.
     */
    public Map getDiscretizationSpecs() {
        // The live map is returned, so specs are added and changed through it.
        return discretizationSpecs;
    }

    /**
     * @return the list of known latent variables.
     */
    public List getKnownVariables() {
        // Null until setKnownVariables is called.
        return knownVariables;
    }
}
