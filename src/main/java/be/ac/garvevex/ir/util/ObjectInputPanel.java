package be.ac.garvevex.ir.util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A panel that offers LoadObjectActions: those for the list are shown in a list (a double
 * click runs one, the tool tip shows its comment), those for the buttons each get a button.
 * Each object an action loads (its "object" value) is handed to setObject; a null one is not.
 */
public abstract class ObjectInputPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * @param forList actions shown in the list, can be null
	 * @param forButtons actions shown as buttons, can be null
	 */
	public ObjectInputPanel(LoadObjectAction[] forList, LoadObjectAction[] forButtons) {
		super(new BorderLayout());
		if (forList != null) {
			// The subclass gives each row its own tool tip: the comment of the action under the
			// mouse.
			JList<LoadObjectAction> list = new JList<LoadObjectAction>(forList) {
				private static final long serialVersionUID = 1L;
				public String getToolTipText(MouseEvent e) {
					int i = locationToIndex(e.getPoint());
					// locationToIndex returns -1 on an empty list, and then no tip is shown.
					return i < 0 ? null : getModel().getElementAt(i).comment();
				}
			};
			// A non-null tool tip registers the list with the ToolTipManager; without it,
			// getToolTipText(MouseEvent) is never called.
			list.setToolTipText("");
			list.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					// The action gets a null event, so its actionPerformed must not rely on the
					// event.
					if (e.getClickCount() == 2 && list.getSelectedValue() != null)
						list.getSelectedValue().actionPerformed(null);
				}
			});
			add(new JScrollPane(list), BorderLayout.CENTER);
			listenTo(forList);
		}
		if (forButtons != null) {
			JPanel buttons = new JPanel(new FlowLayout());
			for (LoadObjectAction action : forButtons)
				buttons.add(new JButton(action));
			add(buttons, BorderLayout.SOUTH);
			listenTo(forButtons);
		}
	}

	private void listenTo(LoadObjectAction[] actions) {
		for (LoadObjectAction action : actions)
			action.addPropertyChangeListener(e -> {
				if ("object".equals(e.getPropertyName()) && e.getNewValue() != null)
					setObject(e.getNewValue());
			});
	}

	/** Receives each object that one of the actions loaded. */
	protected abstract void setObject(Object object);
}
