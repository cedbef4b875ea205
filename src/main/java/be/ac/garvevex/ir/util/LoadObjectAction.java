package be.ac.garvevex.ir.util;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * An action that reads a serialized object from a chosen file and publishes it under the "object"
 * key.
 */
public class LoadObjectAction extends AbstractAction
{
	private static final long serialVersionUID = -3495858228680536711L;
	private Object o;
	private String name;
	private String comment;
	private File file;
	FileFilter fileFilter;

	public LoadObjectAction()
	{
		super("Load object...");
	}
	
	/*****************************************************************************/
	public LoadObjectAction(String name)
	{
		super(name);
		this.name=name;
		this.comment=name;
	}

	/*****************************************************************************/
	public LoadObjectAction(String name, String comment)
	{
		super(name);
		this.name=name;
		this.comment=comment;
		// Only this constructor stores the comment as an action value.
		putValue("comment", comment);
	}
	
	/*****************************************************************************/
	public LoadObjectAction(String name, String comment, String filterExtension)
	{
		this(name,comment,SaveObjectAction.getFileFilter(filterExtension, filterExtension));
	}

	/*****************************************************************************/
	/** Creates a new LoadObjectAction with the given name and comment, and
	 *  opens the dialog with the given filter
	 */
	public LoadObjectAction(String name, String comment, FileFilter fileFilter)
	{
		super(name);
		this.name=name;
		this.comment=comment;
		
		this.fileFilter = fileFilter;
	}
	
	/*****************************************************************************/
	public LoadObjectAction(String name, Icon icon)
	{
		super(name, icon);
		this.name=name;
	}

	/**
	 *  Do the loading from disk and set the 'object' Value to the loaded object.
	 */
	public void actionPerformed(ActionEvent e)
	{
		
			// The comment becomes the approve button text and the name the dialog title.
			File chosen = openFile(comment, name, this.fileFilter);
			// Cancel keeps the previous file and object.
			if (chosen == null)
				return;
			file = chosen;
			// A read failure throws, leaving file updated but the object unchanged.
			o = deserializeFromFile(file);

			// Set value
			this.setObject(o);
	}
	
	/**
	 *  Manually sets an object which is to be used.
	 *  Sets the 'object' value of this action.
	 */
	public void setObject(Object object)
	{	
		this.o=object;
		// The hook runs before the "object" value is published.
		setLoadedObject(o);
		// putValue notifies property listeners only when the object differs from the stored one.
		putValue("object", o);
	}

	/**
	 *  Runs loading from disk actionPerformed(null) and returns that object.
	 */
	public Object loadObject()
	{
		// The event argument is never read, so null is accepted.
		actionPerformed(null);
		return o;
	}
	
	/**
	 *  Returns the object from the action.  If no object has been loaded
	 *  or set with setObject yet, loadObject() will be called.
	 */
	public Object getObject()
	{
		// A cancelled dialog or a stored null leaves o null, so every later call opens the dialog
		// again.
		if (this.o==null)
			loadObject();
		
		return this.o;
	}
	
	/**
	 *  Returns the comment with this LoadObjectAction
	 */
	public String comment()
	{
		return this.comment;
	}
	
	/**
	 * Returns the LoadObjectAction name
	 */
	public String toString()
	{
		return name;
	}
	
	/** Returns the object read from a file selected using a file chooser dialog */
	public static Object openObjectFromFile(String message, String title, FileFilter fileFilter)
	{
		return deserializeFromFile(openFile(message, title, fileFilter));
	}
	
	/** Returns the object read from a file selected using a file chooser dialog
	 *  with the given filter. The filter is the suffix of files that will be shown in the dialog
	 */
	public static Object openObjectFromFile(String message, String title, String filterExtension)
	{
		return openObjectFromFile(message,title,SaveObjectAction.getFileFilter(filterExtension, filterExtension));
	}
	
	/** Returns the object read from a file name selected using a file chooser dialog with given file dialog title */
	public static Object openObjectFromFile(String message)
	{
		return deserializeFromFile(openFile(message));
	}
	
	/** Returns the java.io.File chosen in a JFileChooser dialog
	 * @return The selected File, or null if Cancel was pressed
	 */
	public static File openFile(String message)
	{
		return openFile(message,message);
	}

	/* Result of the {@link #openFile(String, String)} operation */
	public static File lastOpenedFile=null;

	/** Opens a file dialog, and returns the selected file.
		*  @return  Result of opening file<br>
		*           null if Cancelled
		*/
	public static File openFile(String buttonMessage, String title)
	{
		return openFile(buttonMessage, title, null);
	}
	
	/** Opens a file dialog, and returns the selected file.
	 * Sets the lastOpenedFile variable
	 * @param buttonMessage  Message for the selection button
	 * @param title the title of the frame
	 * @return  Result of opening file<br> null if Cancelled
	 */
	public static File openFile(String buttonMessage, String title, FileFilter fileFilter)
	{
		JFileChooser chooser = getJFileChooser(fileFilter);
		chooser.setDialogTitle(title);
		
		// Anything other than approve (cancel, closing the window, an error) returns null.
		if (chooser.showDialog(null, buttonMessage) != JFileChooser.APPROVE_OPTION)
		{
			lastOpenedFile=null;
			return null;
		}

		lastOpenedFile=chooser.getSelectedFile();
		
		// The open location is remembered only when a file was actually selected.
		if (lastOpenedFile!=null)
			UserPreferences.saveFileOpenLocation(lastOpenedFile.getParent());
		
		return lastOpenedFile;
	}
	
	/**
	 * Returns a file that exists on the default open location.
	 * If it does not exists, the user will be prompted for the correct file
	 * @param fileName
	 * @return
	 */
	public static File openFileOnDefaultLocation(String fileName)
	{
		File f = new File(UserPreferences.getFileOpenLocation(),fileName);
		if (!f.exists())
			return openFile("Choose file","File "+fileName+" does not exist on default open location");
		else
			return f;
	}
	
	public static JFileChooser getJFileChooser()
	{
		return getJFileChooser(null);
	}
	
	public static JFileChooser getJFileChooser(FileFilter fileFilter)
	{
		JFileChooser chooser = new JFileChooser();
		chooser.setCurrentDirectory(new File(UserPreferences.getFileOpenLocation()));
		// The reset leaves only the accept-all filter. A given filter is added and becomes the
		// selected one, with "All files" still available.
		chooser.resetChoosableFileFilters();
		
		if (fileFilter!=null)
			chooser.addChoosableFileFilter(fileFilter);
		
		// Directories can be chosen too. Reading one fails in deserializeFromFile and surfaces as
		// a RuntimeException.
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		
		return chooser;
	}
	
	/** Returns the object read from the given file
	 */
	public static Object deserializeFromFile(File file)
	{
		// Do nothing if Cancel was pressed
		if (file == null)
			return null;
		
		Object o=null;

		// reading back the object
		try (FileInputStream in = new FileInputStream(file);
		     ObjectInputStream s = new ObjectInputStream(in))
		{
			o = s.readObject();
		}
		catch (Exception ex)
		{
			// Every failure, including an unknown class or an I/O error, becomes an unchecked
			// exception carrying only the message text.
			throw new RuntimeException("Error loading object from file "+file+":"+ex.getMessage());
		}
		return o;
	}
	
	/** Override this method to say what must be done when the object is loaded.
	 *
	 */
	protected void setLoadedObject(Object object)
	{  
	}

	/**
	 * @return the loaded file
	 */
	public Object getSource()
	{
		// This returns the last chosen file, not an event source. It is null until actionPerformed
		// has picked a file.
		return file; 
	}
}
