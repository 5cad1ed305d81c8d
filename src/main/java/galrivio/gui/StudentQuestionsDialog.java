/*
 * Shows a list of student questions in a dialog and lets the user remove questions, clear the list
 * and, in the student version, ask questions and rate them. The JTable shows the
 * StudentQuestionTableModel through a TableSorter, so every view row is turned into a model row
 * with modelIndex before the model is read or changed. Selecting a row fills the read-only text
 * area and turns the delete and rating buttons on or off. A rating is stored on the question, its
 * row is redrawn, and the rating is sent through ClientCommunicator. The constructor must run
 * initComponents before initHandlers, because the handlers use the buttons and the table built
 * there.
 */
package galrivio.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import galrivio.gui.client.AskQuestionDialog;
import galrivio.gui.client.NoConnectionDialog;
import galrivio.model.ClientStudentQuestionTableModel;
import galrivio.model.StudentQuestion;
import galrivio.model.StudentQuestionRating;
import galrivio.model.StudentQuestionTableModel;
import galrivio.net.ClientCommunicator;
import galrivio.resources.GlobalProperties;
import galrivio.resources.messages.Messages;
import galrivio.util.BaseTextArea;
import galrivio.util.JTooltipTable;
import galrivio.util.TableSorter;

public class StudentQuestionsDialog
	extends JDialog
{
	/**
	 * Read by the table only through tableSorter, so any replacement must go through
	 * setTableModel, which also gives the new model to the sorter.
	 */
	protected StudentQuestionTableModel tableModel;
	protected TableSorter tableSorter = new TableSorter(true);
	protected JTable questionTable;
	private BaseTextArea textArea = new BaseTextArea();
	private JButton askButton;
	private JButton deleteButton = new JButton();
	private JButton clearTableButton = new JButton();
	/**
	 * Stays null in the teacher version, and the selection listener and initHandlers both test it
	 * to tell the two versions apart; notInterestedButton is created together with it.
	 */
	private JButton interestedButton;
	private JButton notInterestedButton;
	private Frame ownerFrame;
	protected JLabel legendLabel = new JLabel();
	
	/**
	 * The order matters: pack sets the size that show later reads with getWidth, and the header
	 * can be passed to the sorter only once initComponents has built questionTable.
	 */
	public StudentQuestionsDialog(Frame owner, int userType, StudentQuestionTableModel t) {
		super(owner);

		tableModel = t;
		tableSorter.setTableModel(tableModel);
		
		ownerFrame = owner;
		
		// user type 1 is the student version
		initComponents(userType == 1);
		initHandlers();
		pack();
		
		// set up headers for initial sorting order
		tableSorter.setTableHeader(questionTable.getTableHeader());
	}

	/**
	 * When the dialog is not yet visible, it is placed 3 pixels to the right of the owner if it
	 * fits there; otherwise it is moved 30 pixels right and down from the owner's corner. Example:
	 * owner at x=100 and 400 wide, dialog 300 wide, usable width 1024: 100+400+300+3=803, which
	 * fits, so the dialog goes to x=503. A dialog that is already showing keeps its place.
	 */
	public void show() {
		if (!isShowing()) {
			// position the window to the right of its parent if there's room
			Point p = ownerFrame.getLocation();
			GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
			Rectangle maxWindow = env.getMaximumWindowBounds();
			if ((p.x + ownerFrame.getWidth() + this.getWidth() + 3) <= maxWindow.width)
				p.x += (ownerFrame.getWidth() + 3);
			else {
				p.x += 30;
				p.y += 30;
			}
			setLocation(p);
		}

		super.show();
	}
	
	private void initComponents(boolean isStudentVersion) {
		setTitle(Messages.getString("studentQuestions"));
		
		Box box = Box.createVerticalBox();
		box.setBorder(BorderFactory.createEmptyBorder(14, 20, 20, 20));
		getContentPane().add(box);
		
		if (isStudentVersion) {
			Box b = Box.createHorizontalBox();
			askButton = new JButton(Messages.getString("askQuestion"));
			b.add(Box.createHorizontalGlue());
			b.add(askButton);
			box.add(b);
			box.add(Box.createVerticalStrut(10));
		}
		
		// init questionTable
		questionTable = new JTooltipTable(tableSorter);
		// Needs questionTable to be assigned already, because it reads the table's viewport size
		// and column model.
		adjustTableLayout();
		questionTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		questionTable.setColumnSelectionAllowed(false);
		questionTable.setShowGrid(false);
		// enable delete with keyboard
		questionTable.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_DELETE ||	e.getKeyCode() == KeyEvent.VK_BACK_SPACE)
					deleteButton.doClick();
			}
		});
		// update text area and deleteButton when user makes a new selection
		questionTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// With single selection this is the only selected view row, or -1 when nothing is
				// selected, for example after the selected row has been deleted or the table
				// cleared.
				int i = questionTable.getSelectedRow();
				if (i != -1)
				{
					deleteButton.setEnabled(true);
					textArea.setText(tableModel.getStudentQuestion(tableSorter.modelIndex(i)).getQuestionText());
				} 
				else
				{
					deleteButton.setEnabled(false);
					textArea.setText("");
				}
				// The rating buttons exist only in the student version, and the model decides
				// through canBeRated whether the selected question can be rated; in every other
				// case both buttons are disabled.
				if ((interestedButton != null) && (i != -1)
						&& tableModel.canBeRated(tableSorter.modelIndex(i)))
				{
					interestedButton.setEnabled(true);
					notInterestedButton.setEnabled(true);
				}
				else if (interestedButton!=null)
				{
					interestedButton.setEnabled(false);
					notInterestedButton.setEnabled(false);
				}
					
			}
		});
		
		JScrollPane scrollpane = new JScrollPane(questionTable);
		scrollpane.setBackground(box.getBackground()); // sets its border to same color
		scrollpane.getViewport().setBackground(SystemColor.text);
		scrollpane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollpane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		
		scrollpane.setBorder(new EtchedBorder());
		box.add(scrollpane);
		
		// add legend for voting
		legendLabel.setFont(legendLabel.getFont().deriveFont(0.8f*legendLabel.getFont().getSize()));
		Box b = Box.createHorizontalBox();
		legendLabel.setText("'+':"+Messages.getString("StudentQuestionsDialog.interested")+
							", '-': "+Messages.getString("StudentQuestionsDialog.notIntersted"));
		legendLabel.setHorizontalAlignment(JLabel.LEFT);
		b.add(Box.createHorizontalGlue());
		b.add(legendLabel);
		box.add(b);
		
		// init textArea
		textArea.setEditable(false);
		textArea.setRows(4);
		JScrollPane scrollpane2 = new JScrollPane(textArea,
			JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
			JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		
		scrollpane2.setBorder(new EtchedBorder());
		
		// stop scrollpane2 from growing too large
		Dimension d = scrollpane2.getPreferredSize();
		scrollpane2.setMinimumSize(d);
		d.width = scrollpane2.getMaximumSize().width;
		scrollpane2.setMaximumSize(d);
	
		box.add(Box.createVerticalStrut(10));
		box.add(scrollpane2);
		
		// only add interestedButton and notInteresetedButton for the student version
		b = Box.createHorizontalBox();
		if (isStudentVersion) {
				// Init button for interest in question
				interestedButton = new JButton(Messages.getString("StudentQuestionsDialog.imInterested"));
				interestedButton.setEnabled(false);
				b.add(interestedButton);
				b.add(Box.createRigidArea(new Dimension(12,0)));
				
				// Init button for no interests in question
				notInterestedButton = new JButton(Messages.getString("StudentQuestionsDialog.imNotinterested"));
				notInterestedButton.setEnabled(false);
				b.add(notInterestedButton);
				b.add(Box.createRigidArea(new Dimension(24,0)));
		}
		
		b.add(Box.createHorizontalGlue());
		deleteButton.setText(Messages.getString("removeQuestion"));
		deleteButton.setEnabled(false);
		clearTableButton.setText(Messages.getString("clearTable"));
		
		b.add(deleteButton);
		b.add(Box.createRigidArea(new Dimension(12,0)));
		b.add(clearTableButton);
		
		box.add(Box.createVerticalStrut(10));
		box.add(b);
		box.add(Box.createVerticalStrut(10));
	}

	/** set various attributes of the table's layout */
	private void adjustTableLayout()
	{
		// Makes the visible area seven rows tall and splits its preferred width 9/9/82 percent
		// between the two rating columns and the question column. With a width of 450, the rating
		// columns get 40 pixels each and the question column gets 369. The rating columns are also
		// capped at that width so that extra space goes to the question text.
		Dimension d = questionTable.getPreferredScrollableViewportSize();
		d.height = questionTable.getRowHeight() * 7;
		questionTable.setPreferredScrollableViewportSize(d);
		int width = d.width;

		//set optimal column widths for columns 0 and 1
		//(for centered behavior use TableColumn.setCellRenderer)
		DefaultTableCellRenderer centerer = new DefaultTableCellRenderer();
		centerer.setHorizontalAlignment(JLabel.CENTER);

		TableColumn column;

		column = questionTable.getColumnModel().getColumn(StudentQuestionTableModel.COL_RATING_POSITIVE);
		column.setCellRenderer(centerer);
		column.setPreferredWidth((int) (width*.09));
		column.setMaxWidth((int) (width*.09));
		
		column = questionTable.getColumnModel().getColumn(StudentQuestionTableModel.COL_RATING_NEGATIVE);
		column.setCellRenderer(centerer);
		column.setPreferredWidth((int) (width*.09));
		column.setMaxWidth((int) (width*.09));
		
		questionTable.getColumnModel().getColumn(StudentQuestionTableModel.COL_QUESTION).setPreferredWidth((int) (width*.82));
	}
	
	private void initHandlers() {
		// initialize action (serves as handler for both keyboard and delete button) 
		// to remove an element from the table
		AbstractAction deleteAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				int selection[] = questionTable.getSelectedRows();
				if (selection.length==0) return;
				// fetch model indices based on sorting and sort the list
				for (int i = 0; i < selection.length; i++)
					selection[i] = tableSorter.modelIndex(selection[i]);
				Arrays.sort(selection);
				// delete in reverse order so as to avoid shifting array indices
				for(int i=selection.length-1; i>=0; i--)
					tableModel.deleteQuestion(selection[i]);
			}
		};
		deleteButton.addActionListener(deleteAction);
		
		// This binding fires while the table or one of its descendants has focus; Backspace is
		// bound as well only when the OS X features flag is set.
		InputMap im = questionTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "deleteSelection");
		if (GlobalProperties.USE_OSX_FEATURES) {
			im.put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), "deleteSelection");
		}
		questionTable.getActionMap().put("deleteSelection", deleteAction);
		
		// set up handler for the clearTableButton; ask the user for confirmation first
		clearTableButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// An empty table is left alone and no confirmation dialog is shown.
				if (tableModel.getRowCount() == 0) return;
				
				int answer = JOptionPane.showOptionDialog(clearTableButton,
					"<html><b>" + Messages.getString("removeAllQuestionsFromTable") + "</b>" +
					Messages.getString("StudentQuestionsDialog.ratingsRemovedToo") + "</html>",
					"", 
					JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null,
					new Object[]{Messages.getString("remove"), Messages.getString("dontRemove")},
					Messages.getString("remove"));

				// Index 0 is the "remove" option; "dontRemove" and closing the dialog (-1) keep
				// the table.
				if (answer!=0) return;				
				tableModel.clear();
			}
		});
		
		
		// do not add handlers below for the user type of teacher
		
		if (interestedButton==null) return;
		
		// In the student version the model must be a ClientStudentQuestionTableModel, because it
		// is cast to that type here before AskQuestionDialog is opened.
		askButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				new AskQuestionDialog(StudentQuestionsDialog.this,
				(ClientStudentQuestionTableModel) tableModel).show();
			}
		});
		// One listener serves both rating buttons; the event source decides whether the rating
		// value is 1 or 0.
		ActionListener buttonListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int index = questionTable.getSelectedRow();
				if (index == -1) return;
				
				// get question
				StudentQuestion sq = tableModel.getStudentQuestion(tableSorter.modelIndex(index));
				
				// get the client
				ClientCommunicator client = ClientCommunicator.getInstance();
				// Without a connected client only the no-connection dialog is shown, and neither
				// the question nor the buttons are changed.
				if ((client==null) || !client.isConnected()) {
					NoConnectionDialog.show((Component) e.getSource());
					return;
				}
				
				// pull the button 'popping down'
				interestedButton.setEnabled(false);
				notInterestedButton.setEnabled(false);
				
				// create rating: 1 for interested, 0 for not interested
				StudentQuestionRating rating = new StudentQuestionRating((e.getSource()
							== interestedButton) ? 1 : 0);
				
				// add rating locally
				sq.getQuestionRating().setIndividualRating(rating.getIndividualRating());
				tableModel.fireTableRowsUpdated(tableSorter.modelIndex(index), tableSorter.modelIndex(index));
				
				// transmit the student's rating
				rating.setQuestionId(sq.getServerSideId());
				client.sendMessage(rating);
			}
		};
		interestedButton.addActionListener(buttonListener);
		notInterestedButton.addActionListener(buttonListener);
	}

	/**
	 * The current column widths are saved by index before the model is swapped and then set again
	 * as preferred widths, so the user's column layout is kept. The count of columns is taken from
	 * the column model before the swap.
	 */
	protected void setTableModel(StudentQuestionTableModel t) {
		TableColumnModel tcm = questionTable.getColumnModel();
		
		int cwidths[] = new int[tcm.getColumnCount()];
		for(int i=0; i<cwidths.length; i++)
			cwidths[i] = tcm.getColumn(i).getWidth();
			
		tableModel = t;
		tableSorter.setTableModel(tableModel);
		
		for(int i=0; i < cwidths.length; i++)
			tcm.getColumn(i).setPreferredWidth(cwidths[i]);
	}
}
