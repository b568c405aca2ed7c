package talleno;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

/** a (base) frame using a {@link BorderLayout}.
 it contains a {@link JTabbedPane}.
tabs can be added using {@link #addTab(String, Component)}. */
public abstract class BaseFrame extends JFrame
{
/**
 * Used when the constructor receives null: 800 by 600.
 */
private static Dimension defaultSize=new Dimension(800, 600);
private final BorderLayout layout=new BorderLayout();
private JTabbedPane tabs= new JTabbedPane();


/** @param size {@link #defaultSize} will be chosen if null is passed. */
protected BaseFrame(final String title, final Dimension size)
{
this.setTitle(title);
if (size == null) this.setSize(BaseFrame.defaultSize);
else this.setSize(size);
DialogIcons.setIcon(this);
DialogIcons.centerOnMain(this);
this.getContentPane().setLayout(this.layout);
// The tab pane fills the center; tabs are added through addTab.
this.getContentPane().add(tabs, BorderLayout.CENTER);
}//end constructor


public final void addTab(final String tabName, final Component tab)
{
this.tabs.addTab(tabName, tab);
}


}//end of class
