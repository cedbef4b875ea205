/*
 * Wraps a URL as a Swing action that, when fired, loads a DataSet from that URL through
 * DataLoaders and passes the result to the inherited setObject. Static helpers open URL streams
 * and deserialize a Java object from a URL. Another helper scans an HTML page line by line for
 * href targets, and each usable link becomes a new action named after the link's file name.
 */
package edu.cmu.tetrad.data;

import be.ac.garvevex.ir.util.LoadObjectAction;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * Loads a dataset from a URL.
 */
public class LoadDatasetFromUrlAction extends LoadObjectAction
{

    /**
     * The location read by each actionPerformed call and returned by getSource. Every constructor
     * sets it, directly or by delegation.
     */
    private URL url;

    /**
     * Creates a new <code>LoadDatasetFromUrlAction</code> for the given URL. The action's name is
     * derived from the file name of the URL.
     */
    public LoadDatasetFromUrlAction( URL url)
    {
	// The action name is the URL's file part reduced by retrieveFileNameOnly.
	this( url, retrieveFileNameOnly( url.getFile()) );
    }

    /**
     * Creates a new <code>LoadDatasetFromUrlAction</code> for the given URL with the given name.
     */
    public LoadDatasetFromUrlAction( URL url, String name )
    {
	super( name);

	this.url = url;
    }

    public LoadDatasetFromUrlAction( String url, String name, String descr) throws MalformedURLException
    {
	// The string is parsed here, so a malformed address fails at construction with
	// MalformedURLException instead of when the action runs.
	this( new URL( url), name, descr);
    }

    public LoadDatasetFromUrlAction( URL url, String name, String descr)
    {
	super( name, descr);

	this.url = url;
    }

    public LoadDatasetFromUrlAction( URL url, String name, Icon icon)
    {
	super( name, icon);

	this.url = url;
    }


    /**
     * Failures are reported rather than thrown: a malformed URL is only printed to standard error,
     * while an I/O failure is also shown in a dialog with no parent.
     */
    public void actionPerformed(ActionEvent e)
    {
	DataSet dataset = null;
	try
	{
	    dataset = DataLoaders.loadDataFromUrl( url);
	}
	catch (MalformedURLException me)
	{
	    System.err.println( "Dataset cannot be loaded, this is not a valid url: '" + url + "'" );
	}
	catch (IOException ioe)
	{
	    System.err.println( "URL load error message: " + ioe );
	    JOptionPane.showMessageDialog( null, "File '" + url + "' cannot be loaded due to an internet problem.");        
	}
	// This runs after either catch block, so on any failure setObject receives null.
	setObject( dataset);
    }

    public Object getSource()
    {
	return url;
    }
 
    public static InputStream openURL( String s) throws IOException
    {
	URL url = null;

	url = new URL(s);
      
        return openURL( url);
    }

    /**
     * Returns the connection's raw, unbuffered input stream; the caller is responsible for closing
     * it.
     */
    public static InputStream openURL( URL url) throws IOException
    {
	URLConnection urlConn = null;
	urlConn = url.openConnection();

        InputStream inputStream = null;
        inputStream = urlConn.getInputStream();
	
	return inputStream;

    }

    
    
    /*
     * Retrieves the url donated object and deserializes it.
     */
    public static Object deserializeFromURL(URL url) throws IOException
    {
        // A null URL yields null instead of an exception.
        if ( url == null )
            return null;
	
	Object o = null;

        // I/O errors are rethrown unchanged; any other failure, such as an unknown class during
        // readObject, is rewrapped as a RuntimeException whose message names the URL.
        try {
            InputStream in = openURL( url);
	    ObjectInputStream s = new ObjectInputStream(in);
	    o = s.readObject();
            return o;
        }
        catch ( IOException e ) {
            throw e;
        }
        catch ( Exception ex ) {
            throw new RuntimeException( "Error loading object from URL " + url + " :" + ex.getMessage());
	}
    }


    public static Vector<URL> getUrlsFromWebpage( URL url) throws IOException
    {
	URLConnection urlConn = url.openConnection();

        InputStream inputStream = urlConn.getInputStream();

        BufferedReader in = new BufferedReader( new InputStreamReader( inputStream));
	
	// parse for urls
	String line;
	
	Vector<URL> urls = new Vector<URL>();
	URL url2;
        String url_str;
        String path;
	while ( ( line = in.readLine() ) != null ) 
	{
	    url_str = parseHtmlForLink( line);
	    // Only the first href on each line is found, and links containing a query mark are
	    // dropped.
	    if ( url_str != null && url_str.indexOf( "?") == -1 ) 
	    {
		try
		{
                    path = url.getPath();
                    // Links are resolved against the page path as a directory: a path without a
                    // trailing slash gets one first, so "x.txt" on path "/data" resolves to
                    // "/data/x.txt" instead of replacing "data".
                    if ( path.length() > 0 && path.charAt( path.length()-1) == '/' )
                      url2 = new URL( url, url_str);
                    else
                      url2 = new URL( new URL( url, path + '/'), url_str);
                                    
                  
		    urls.add( url2);
		} 
		catch ( MalformedURLException e) 
		{
		    // links that do not form a valid URL are skipped
		}
	    }
	}
	
	return urls;
    }
    

    public static LoadDatasetFromUrlAction[] generateFromRefsOfUrl( URL url) throws IOException
    {
        Vector<URL> urls = getUrlsFromWebpage( url);

        // One action per collected link, each named from its own file part.
        LoadDatasetFromUrlAction[] actions = new LoadDatasetFromUrlAction[urls.size()];
        for ( int i = 0; i < urls.size(); i++)
            actions[i] = new LoadDatasetFromUrlAction( urls.get(i));
    
   return actions;
    }

	
    public static String parseHtmlForLink( String line)
    {
	int idx = line.indexOf( "href");
        if (idx ==-1)
          return null;

	// Example: for the line <a href="d.txt"> the cut leaves f="d.txt">, the first double quote is
	// at 2, and the text up to the next double quote, d.txt, is returned.
	line = line.substring( idx + 3);

	idx = line.indexOf( "\"");

	line = line.substring( idx + 1);

	idx = line.indexOf( "\"");
	if (idx == -1)
	  return null;

	return line.substring( 0, idx);			   
    }

    public static String retrieveFileNameOnly( String file)
    {
	// start looking for shortest name possible usually after the last slash

	String s = file;

	int i = s.lastIndexOf( '/');

	// A slash or dot at position 0 to 2 is not cut, so "a.b" stays whole. Example:
	// "/research/data/my_file.txt" gives "my_file.txt", then "my_file", then "my file".
	if ( i > 2)
	    s = s.substring( i + 1, s.length());

	i = s.lastIndexOf( '.');

	if ( i > 2)
	    s = s.substring( 0, i);

	s = s.replace( '_', ' ');

	return s;
    }
    
    
 // Just so we can test stuff
 public static void main( String[] args)
 {
     try
     {
         // Collects actions for every link on a directory-listing page and discards them; URL and
         // connection errors become IllegalArgumentException.
         URL url = new URL("http://datasets.example/research/causalModels/data/?C=N;O=D");
         // collect all links to datasets from a webpage
         generateFromRefsOfUrl(url);
     }
     catch (MalformedURLException mue)
     {
         throw new IllegalArgumentException("Bad url string ");
     }
     catch (IOException ioe)
     {
         throw new IllegalArgumentException("Cannot open connection to ");
     }
 }

}
