package edu.cmu.tetrad.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A variable that takes one of a list of categories; the index of a category in the list is its
 * code. Two discrete variables are equal when they have the same name and the same categories in
 * the same order.
 */
public class DiscreteVariable extends AbstractVariable
{
    static final long serialVersionUID = 23L;

    private final List<String> categories = new ArrayList<String>();

    public DiscreteVariable( String name)
    {
        this( name, "");
    }

    public DiscreteVariable( String name, String units)
    {
        super( name, units);
    }

    public DiscreteVariable( String name, String[] categories)
    {
        super( name, "");
        // Array order fixes the codes: categories[i] gets code i. For a repeated name, getCode
        // returns its first position.
        this.categories.addAll( Arrays.asList( categories));
    }

    public String[] getCategories()
    {
        // A new array, so changing it leaves the variable unchanged.
        return categories.toArray( new String[ 0]);
    }

    /**
     * The name of the category with the given code, null for an unknown code.
     */
    public String getCategory( int code)
    {
        return ( code >= 0 && code < categories.size()) ? categories.get( code) : null;
    }

    public int getNumCategories()
    {
        return categories.size();
    }

    /**
     * The code of the given category; a category not seen before is appended and gets the next
     * code.
     */
    public int getCode( String category)
    {
        // A lookup can change the variable. With categories {"a", "b"}, getCode("c") appends "c"
        // and returns 2.
        int code = categories.indexOf( category);
        if ( code < 0)
        {
            categories.add( category);
            code = categories.size() - 1;
        }
        return code;
    }

    public boolean equals( Object o)
    {
        // Order counts: {"a", "b"} and {"b", "a"} are different variables.
        return super.equals( o) && categories.equals( ((DiscreteVariable) o).categories);
    }
}
