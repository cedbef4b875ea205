/*
 * Builds and walks a tree of benchmark descriptors. Each node holds a slash-separated path name, a
 * description, an expert level and its depth. createSubtree maps a node's last path segment to its
 * constructor arguments, and the protected constructor calls back into createSubtree for each
 * child segment, so the two recurse until the leaf cases are reached. An optional list of segments
 * limits construction to one branch, and a maximum expert level drops children above it. Once
 * built, the tree can be flattened in pre-order, either fully or keeping only uB instances, or
 * printed.
 */
package be.caldelin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * A node of the benchmark tree; inner nodes are built as this class, while the leaf cases in
 * createSubtree build uBMem, uBComp or uBFeature instead.
 */
public class uBType {
   /**
    * Path without the root segment, e.g. "COMP/SP/1"; only the root itself is named "UB".
    */
   public String name;
   public String description;
   /**
    * Compared by the parent against maxExpertLevel; the node is kept only when its level is at
    * most that maximum. createSubtree uses levels 1 to 3.
    */
   public int expertLevel;
   /**
    * 1 for the root, plus one per level below it.
    */
   public int depth;

   public uBType parent; //null if no parent
   /**
    * Stays null for leaves, and also when the named default child was dropped by the expert-level
    * filter or skipped while following a path.
    */
   public uBType defaultChild;
   /**
    * Null rather than empty when no child was kept, so every traversal must check for null, as the
    * methods below do.
    */
   public List<uBType> children;

   public enum UB {UB, COMP, MEMORY, SPECIAL, SP};

   /**
    * The array lists child path segments, and defaultChild must name one of them; this check runs
    * on the full array before any filtering. nodesToFollow is one list shared down the recursion
    * and consumed by it: at each level its first segment selects a single child and is removed.
    * When it is null or empty, every child is built.
    */
   protected uBType(String name, String description, LinkedList<String> nodesToFollow, int expertLevel, String[] children, String defaultChild, int depth, int maxExpertLevel) {
      if (children != null && children.length != 0) {
         if (defaultChild == null) {
            throw new IllegalArgumentException("Error with microbenchmark " + name + ": we expect you to indicate a default child (since the node has children)");
         }
         boolean present = false;
         for (String child : children) {
            if (child.equals(defaultChild)) {
               present = true;
            }
         }
         if (! present) {
            throw new IllegalArgumentException("Error with microbenchmark " + name + ": default child '" + defaultChild + "' is not present in children list " + Arrays.toString(children));
         }
      }
      this.name = name;
      this.description = description;
      this.expertLevel = expertLevel;
      this.depth = depth;
      // Both start null so that only children that survive the filters fill them in.
      this.defaultChild = null;
      this.children = null;

      if (children != null) {
         int nbr_children_followed = 0;
         for (String child : children) {
            // Example: in node COMP with nodesToFollow [SP, 1], the children before "SP" are
            // skipped, "SP" matches and is removed, leaving [1] for the SP subtree, and the loop
            // stops after it.
            if (nodesToFollow == null || nodesToFollow.isEmpty() || nodesToFollow.getFirst().equals(child)) {
               boolean do_the_break = false;
               if (nodesToFollow != null && ! nodesToFollow.isEmpty()) {
                  nodesToFollow.removeFirst();
                  do_the_break = true;
               }
               // At depth 1 (the root) the child's name is the bare segment; deeper, it is this
               // name plus "/" plus the segment, e.g. "COMP" then "COMP/SP". This node's
               // description is passed down so leaves can build on it.
               uBType childNode = createSubtree(depth == 1 ? child : name + "/" + child, child, nodesToFollow, description, depth + 1, maxExpertLevel);
               // The subtree is fully built before its level is checked, so an error inside a
               // child that will be dropped still throws. A kept child may itself have lost some
               // or all of its children.
               if (childNode.expertLevel <= maxExpertLevel) {
                  if (this.children == null) {
                     this.children = new ArrayList<uBType>();
                  }
                  childNode.parent = this;
                  this.children.add(childNode);
                  if (child.equals(defaultChild)) {
                     this.defaultChild = childNode;
                  }
               }
               // Counts children whose subtree was built, whether or not the level filter kept
               // them.
               nbr_children_followed++;
               if (do_the_break) {
                  break;
               }
            }
         }
         // A count of zero happens only when a non-empty nodesToFollow matched none of the
         // segments, so getFirst still returns the unmatched segment, e.g. "XYZ" for the path
         // "COMP/XYZ".
         if (children.length > 0 && (nbr_children_followed == 0)) {
            throw new IllegalArgumentException("Unknown microbenchmark when creating list of microbenchmarks: '" + nodesToFollow.getFirst() + "'");
         }

      }
   }

   public String toLongString() {
      return name + "[" + description + "]";
   };

   @Override
   public String toString() {
      return name;
   };

   // TODO change System.out to a logger
   public void printTree() {
      // Filled by the recursive tree2String, then printed in one call.
      StringBuffer str = new StringBuffer();
      tree2String(str);
      System.out.println(str);
   }

   /**
    * Appends this node and its kept subtree in pre-order. Each non-root node is preceded by a
    * comma and newline, giving one line per node; the root prints as "UB parent=null".
    */
   public void tree2String(StringBuffer str) {
      if (parent != null)
         str.append(",\n");
      str.append(name);
      str.append(" parent=" + (parent == null ? null : parent.name));
      if (children != null) { //could be partial tree if expertLevel is small
         for (uBType ub : children) {
            ub.tree2String(str);
         }
      }

   }

   /**
    * Collects, in pre-order from this node, only the nodes that are instances of uB.
    */
   public ArrayList<uB> toListOfMicrobenchmarks() {
      ArrayList<uB> list = new ArrayList<uB>();
      addtoListOfMicrobenchmark(this, list);
      return list;
   }

   /**
    * node and this are the same object in every call made here; the instanceof test uses node,
    * while the recursion follows this object's children.
    */
   private void addtoListOfMicrobenchmark(uBType node, ArrayList<uB> list) {
      if (node instanceof uB) {
         list.add((uB)node);
      }
      if (children != null) { //could be partial tree if expertLevel is small
         for (uBType ub : children) {
            ub.addtoListOfMicrobenchmark(ub, list);
         }
      }
   }

   /**
    * Each node comes before its descendants, and siblings keep the order of the children list.
    */
   public ArrayList<uBType> toListInPreOrder() {
      ArrayList<uBType> list = new ArrayList<uBType>();
      addToListInPreOrder(this, list);
      return list;
   }

   private void addToListInPreOrder(uBType node, ArrayList<uBType> list) {
      list.add(node);
      if (children != null) { //could be partial tree if expertLevel is small
         for (uBType ub : children) {
            ub.addToListInPreOrder(ub, list);
         }
      }
   }

   // TODO remove testcode
   public static void main(String[] args) throws IOException {
      // Builds the full tree with no expert-level limit.
      uBType root = createHierarchyTree();
      root.printTree();
   }

   /**
    * Currently always returns null.
    */
   public List<uB> getuBenchmarks(int expertLevel) {
      return null;
   }

   /**
    * @return the root of the tree
    */
   public static uBType createHierarchyTree() {
      // Integer.MAX_VALUE keeps every node, since each expertLevel is at most that value.
      return createHierarchyTree(Integer.MAX_VALUE);
   }

   /**
    * @return the root of the tree
    */
   public static uBType createHierarchyTree(int maxExpertLevel) {
      // Starts at the root with no path filter, so every branch is built subject only to
      // maxExpertLevel.
      return createSubtree("UB", "UB", null, "", 1, maxExpertLevel);
   }

   /**
    * @return the root of the tree
    */
   public static uBType createSubTree(String name, int maxExpertLevel) {
      // Example: "MEMORY/Global/Float" becomes [MEMORY, Global, Float]; the result is still rooted
      // at UB and holds only the nodes on that path plus Float's whole subtree, because the list
      // is empty by the time Float is built. The path must not start with "UB". The LinkedList
      // copy is needed because the constructor removes segments, which the fixed-size list from
      // Arrays.asList cannot do.
      return createSubtree("UB", "UB", (name == null || name.isEmpty() ? null : new LinkedList<String>(Arrays.asList(name.split("/")))), "", 1, maxExpertLevel);
   }

   /**
    * Result types given to each uBComp leaf; MEMORY_LAMBDAS is given to each uBMem leaf.
    */
   public static final ResultType[] COMPUTATIONAL_LAMBDAS
   = {ResultType.Performance, ResultType.SmallLambda, ResultType.BigLambda, ResultType.RidgePoint, ResultType.PerfifoConc, ResultType.CPIifoConc};
   public static final ResultType[] MEMORY_LAMBDAS
   = {ResultType.Bandwidth, ResultType.SmallLambda, ResultType.BigLambda, ResultType.RidgePoint, ResultType.MemorySize, ResultType.BWifoSize, ResultType.CPIifoSize, ResultType.CPIifoConc, ResultType.BWifoConc};

   /**
    * Create a subtree.
    **/
   public static uBType createSubtree(String ub, String nodeSuffix, LinkedList<String> nodesToFollow, String descriptionOfParent, int depth, int maxExpertLevel) {
      // Dispatches on the last segment only, so a segment such as "1" or "Float" yields the same
      // kind of node under any parent; the full path in ub separates cases where needed, as in the
      // startsWith checks below.
      switch (nodeSuffix) {
         case "UB":
            return new uBType(ub, "caldelin microbenchmarks", nodesToFollow, 1, new String[] {"COMP", "MEMORY", "FEATURE"}, "COMP", depth, maxExpertLevel);
         case "COMP":
            return new uBType(ub, "microbenchmarks measuring computational performance", nodesToFollow, 1, new String[] {"SP", "MADD", "INT", "IMADD", "DIV", "DP", "SF",  "SFSOFT", "ATAN", "CMP", "SPECIAL"}, "SP", depth, maxExpertLevel);
         case "SP":
            return new uBType(ub, "single precision floating point performance", nodesToFollow, 1, new String[] {"1", "2", "4", "8"}, "1", depth, maxExpertLevel);
         case "MADD":
            return new uBType(ub, "single precision floating point multiply-add performance", nodesToFollow, 1, new String[] {"1", "2", "4"}, "1", depth, maxExpertLevel);
         case "INT":
            return new uBType(ub, "single precision integer performance (multiplication)", nodesToFollow, 1, new String[] {"1", "2", "4", "8"}, "1", depth, maxExpertLevel);
         case "SPECIAL":
            return new uBType(ub, "special functions", nodesToFollow, 1, new String[] {"KERNEL", "GLOBALID", "LOCALID"}, "GLOBALID", depth, maxExpertLevel); // adding "KERNEL" to measure overhead of kernel launch
         case "MEMORY":
            // These segments come from uBMem.MEMORY_TYPE names, so they have to match the case
            // labels "Global", "Local", "Private" and "Constant" below or the default case throws.
            return new uBType(ub, "microbenchmarks measuring memory performance", nodesToFollow, 1, new String[] {uBMem.MEMORY_TYPE.Global.toString(), uBMem.MEMORY_TYPE.Local.toString(), uBMem.MEMORY_TYPE.Private.toString(), uBMem.MEMORY_TYPE.Constant.toString()}, uBMem.MEMORY_TYPE.Global.toString(), depth, maxExpertLevel);
         case "Global":
            return new uBType(ub, "global memory performance", nodesToFollow, 1, new String[] {"Float", "Char", "Float2"}, "Float", depth, maxExpertLevel);
         case "Local":
            return new uBType(ub, "local memory performance", nodesToFollow, 1, new String[] {"Float", "Char", "Float2"}, "Float", depth, maxExpertLevel);
         case "Constant":
            return new uBType(ub, "constant memory performance", nodesToFollow, 2, new String[] {"Float", "Char", "Float2"}, "Float", depth, maxExpertLevel);
         case "Private":
            return new uBType(ub, "private memory performance", nodesToFollow, 2, new String[] {"Float", "Char", "Float2"}, "Float", depth, maxExpertLevel);
         case "Float":
            // Example: "MEMORY/Global/Float" gets MainMemory, CacheLevel1 and CacheLevel2, while
            // "MEMORY/Local/Float" gets only the first two. The description becomes e.g. "global
            // memory performance for floats (4 byte elements)".
            return (ub.startsWith("MEMORY/Global")) ? new uBType(ub, descriptionOfParent + " for floats (4 byte elements)", nodesToFollow, 1, new String[] {"MainMemory", "CacheLevel1", "CacheLevel2"}, "MainMemory", depth, maxExpertLevel) : new uBType(ub, descriptionOfParent + " for floats (4 byte elements)", nodesToFollow, 1, new String[] {"MainMemory", "CacheLevel1"}, "MainMemory", depth, maxExpertLevel);
         case "Float2":
            return (ub.startsWith("MEMORY/Global")) ? new uBType(ub, descriptionOfParent + " for float2 (8 byte elements)", nodesToFollow, 3, new String[] {"MainMemory", "CacheLevel1", "CacheLevel2"}, "MainMemory", depth, maxExpertLevel) : new uBType(ub, descriptionOfParent + " for float2 (8 byte elements)", nodesToFollow, 3, new String[] {"MainMemory", "CacheLevel1"}, "MainMemory", depth, maxExpertLevel);
         case "Char":
            return (ub.startsWith("MEMORY/Global")) ? new uBType(ub, descriptionOfParent + " for chars (1 byte elements)", nodesToFollow, 3, new String[] {"MainMemory", "CacheLevel1", "CacheLevel2"}, "MainMemory", depth, maxExpertLevel) : new uBType(ub, descriptionOfParent + " for chars (1 byte elements)", nodesToFollow, 3, new String[] {"MainMemory", "CacheLevel1"}, "MainMemory", depth, maxExpertLevel);

         case "MainMemory":
            // Leaf descriptions extend the parent's, e.g. "global memory performance for floats (4
            // byte elements): main memory".
            return new uBMem(ub, descriptionOfParent + ": main memory", 1, "arraywalk(){...}", MEMORY_LAMBDAS, depth, maxExpertLevel);
         case "CacheLevel1":
            // Level 1 under global memory and level 2 elsewhere, so createHierarchyTree(1) keeps
            // cache level 1 only below MEMORY/Global.
            return new uBMem(ub, descriptionOfParent + ": cache level 1", ub.startsWith("MEMORY/Global") ? 1 : 2, "arraywalk(){...}", MEMORY_LAMBDAS, depth, maxExpertLevel);
         case "CacheLevel2":
            return new uBMem(ub, descriptionOfParent + ": cache level 2", 2, "arraywalk(){...}", MEMORY_LAMBDAS, depth, maxExpertLevel);
         case "1":
            // The same "1" to "8" leaves serve every computational parent and differ only through
            // descriptionOfParent, e.g. "single precision division performance with 4 independent
            // instructions".
            return new uBComp(ub, descriptionOfParent + " without independent instructions", 1, "independent1sp(){...}", COMPUTATIONAL_LAMBDAS, depth, maxExpertLevel);
         case "2":
            return new uBComp(ub, descriptionOfParent + " with 2 independent instructions", 2, "independent2sp(){...}", COMPUTATIONAL_LAMBDAS, depth, maxExpertLevel);
         case "4":
            return new uBComp(ub, descriptionOfParent + " with 4 independent instructions", 3, "independent4sp(){...}", COMPUTATIONAL_LAMBDAS, depth, maxExpertLevel);
         case "8":
            return new uBComp(ub, descriptionOfParent + " with 8 independent instructions", 3, "independent8sp(){...}", COMPUTATIONAL_LAMBDAS, depth, maxExpertLevel);
         case "KERNEL":
            // Unlike the numbered leaves, these three descriptions ignore descriptionOfParent.
            return new uBComp(ub, "kernel overhead", 1, "independent1sp(){...}", COMPUTATIONAL_LAMBDAS, depth, maxExpertLevel);
         case "GLOBALID":
            return new uBComp(ub, "overhead of get_global_id(0)", 1, "independent1sp(){...}", COMPUTATIONAL_LAMBDAS, depth, maxExpertLevel);
         case "LOCALID":
            return new uBComp(ub, "overhead of get_local_id(0)", 2, "independent1sp(){...}", COMPUTATIONAL_LAMBDAS, depth, maxExpertLevel);
         case "DIV":
            return new uBType(ub, "single precision division performance", nodesToFollow, 2, new String[] {"1", "2", "4", "8"}, "1", depth, maxExpertLevel);
         case "DP":
            return new uBType(ub, "double precision floating point performance", nodesToFollow, 2, new String[] {"1", "2", "4", "8"}, "1", depth, maxExpertLevel);
         case "SF":
            return new uBType(ub, "native special functions performance", nodesToFollow, 2, new String[] {"1", "2", "4"}, "1", depth, maxExpertLevel); //TODO change to "SpecialFunction"
         case "SFSOFT":
            return new uBType(ub, "special functions performance", nodesToFollow, 2, new String[] {"1", "2", "4"}, "1", depth, maxExpertLevel); //TODO change to "SpecialFunction"
         case "ATAN":
            return new uBType(ub, "arc tan performance", nodesToFollow, 3, new String[] {"1"}, "1", depth, maxExpertLevel);
         case "CMP":
            return new uBType(ub, "comparison performance", nodesToFollow, 3, new String[] {"1", "2"}, "1", depth, maxExpertLevel);
         case "FEATURE":
            // Both children are leaves built as uBFeature, each with its own result types rather
            // than a shared array.
            return new uBType(ub, "microbenchmarks measuring specific features", nodesToFollow, 1, new String[] {"WARPSIZE", "ROOFLINE_MODEL"}, "WARPSIZE", depth, maxExpertLevel);
         case "WARPSIZE":
            return new uBFeature(ub, "Number of work items in a hardware thread (warp)", 1, "warpsize(){...}", new ResultType[] {ResultType.WarpSize, ResultType.PerfifoConc}, depth, maxExpertLevel);
         case "ROOFLINE_MODEL":
            return new uBFeature(ub, "The roofline model", 1, "roofline(){...}", new ResultType[] {ResultType.CIRidgePoint, ResultType.PerfifoConc}, depth, maxExpertLevel);
         case "ILP":
            return new uBFeature(ub, "Instruction level parallelism", 3, "warpsize(){...}", new ResultType[] {ResultType.WarpSize}, depth, maxExpertLevel);
         case "IMADD":
            return new uBType(ub, "single precision integer multiply-add performance", nodesToFollow, 2, new String[] {"1", "2", "4"}, "1", depth, maxExpertLevel);
         case "NBR_BANKS":
            return new uBFeature(ub, "Number of banks of local memory", 3, "warpsize(){...}", new ResultType[] {ResultType.WarpSize}, depth, maxExpertLevel);
         default:
            // Reached by any segment without a case, including a child segment listed in some
            // array above that has no matching label here.
            throw new IllegalArgumentException("Microbenchmark of type " + ub + " not yet supported (uBType.create should be extended)");
      }
   }

}
