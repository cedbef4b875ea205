package edu.cmu.tetrad.data;

/**
 * What continuous and discrete variables share: name, units and the parameter flag. Two
 * variables are equal when they are of the same class and have the same name.
 */
public abstract class AbstractVariable implements Variable
{
    static final long serialVersionUID = 23L;

    private String name;
    private String units;
    private boolean parameter = false;

    protected AbstractVariable( String name, String units)
    {
        // The name is required because equals and hashCode use it.
        if ( name == null)
            throw new NullPointerException( "Name must not be null.");
        this.name = name;
        this.units = ( units == null) ? "" : units;
    }

    public String getName()
    {
        return name;
    }

    public void setName( String name)
    {
        // Renaming changes equals and hashCode, so do not rename a variable while it is a hash
        // key.
        this.name = name;
    }

    public String getUnits()
    {
        return units;
    }

    public void setUnits( String units)
    {
        this.units = units;
    }

    public boolean isParameter()
    {
        return parameter;
    }

    public void setAsParameter( boolean parameter)
    {
        this.parameter = parameter;
    }

    /**
     * No variable of this tree is marked as output.
     */
    public boolean isOutput()
    {
        return false;
    }

    public boolean equals( Object o)
    {
        // The classes must match exactly, so variables of two subclasses are never equal, even
        // with one name.
        return o != null && o.getClass() == getClass() && name.equals( ((Variable) o).getName());
    }

    public int hashCode()
    {
        return name.hashCode();
    }

    public String toString()
    {
        return name;
    }
}
