/*
 * Shows a matching result as a pie chart plus a button that pops up a borderless table of wrong
 * pairs. The chart has one slice per number of correct pairs and one slice for clients that have
 * not answered. display swaps in a result, rebuilds the chart and registers this panel as the
 * result's observer. After that, resultChanged replaces only the pie dataset and updates the
 * button. deregisterFromResult detaches from the current result, and display calls it before
 * switching.
 */
package galrivio.qtypes.matching;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import galrivio.qtypes.Result;
import galrivio.qtypes.ResultPanel;
import galrivio.resources.messages.Messages;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;

public class MatchingResultPanel extends JPanel implements ResultPanel {

	private MatchingResult displayResult;

	private ChartPanel chartPanel;

	private JButton wrongMatchesButton;

	private WrongMatchesDialog wrongMatchesDialog = new WrongMatchesDialog();

	public MatchingResultPanel() {
		super();

		// An empty line chart fills the panel until display puts in the pie chart.
		chartPanel = new ChartPanel(ChartFactory.createXYLineChart(null, null, null, null, PlotOrientation.VERTICAL,
				false, false, false));
		chartPanel.setPopupMenu(null);
		// A zero preferred size leaves the chart's size to the GridBag weights, so it takes
		// whatever room the button leaves.
		chartPanel.setPreferredSize(new Dimension(0, 0));
		wrongMatchesButton = new JButton(Messages.getString("MatchingResultPanel.showWrongMatches"));
		wrongMatchesButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				wrongMatchesDialog.show();
			}
		});
		setLayout(new GridBagLayout());
		add(chartPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
		add(wrongMatchesButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(0, 10, 10, 10), 0, 0));
	}

	public void display(Result r) {
		// Showing the same result again is skipped, which also avoids registering as its observer
		// twice.
		if (displayResult == r)
			return;
		deregisterFromResult();

		displayResult = (MatchingResult) r;

		JFreeChart chart = createChart(displayResult);
		chartPanel.setChart(chart);

		wrongMatchesButton.setEnabled(displayResult.getWrongMatchesSet().size() > 0);

		r.addResultObserver(this);
	}

	public void deregisterFromResult() {
		if (displayResult != null) {
			displayResult.removeResultObserver(this);
			displayResult = null;
		}
	}

	static JFreeChart createChart(MatchingResult result) {
		JFreeChart chart = ChartFactory.createPieChart(null, getDataset(result), false, true, false);
		chart.getPlot().setOutlinePaint(null);
		return chart;
	}

	private static PieDataset getDataset(MatchingResult result) {
		DefaultPieDataset dataset = new DefaultPieDataset();
		int[] correctAnswersCounter = result.getCorrectAnswersCounter();
		// For a three-item question the counter has four buckets, giving slices labelled 0 through
		// 3 correct, each sized by how many answers fell into it.
		for (int i = 0; i < correctAnswersCounter.length; i++) {
			dataset.setValue(MessageFormat.format(Messages.getString("MatchingResultPanel.correctCount"), new Object[] { String
					.valueOf(i) }), new Integer(correctAnswersCounter[i]));

		}
		// The no-answer slice is the number of clients the question was sent to minus the answers
		// received so far.
		dataset.setValue(Messages.getString("MatchingResultPanel.noAnswer"), new Integer(result.getSentQuestion()
				.getNofClients()
				- result.getAnswerCount()));
		return dataset;
	}

	/**
	 * updates the displayed pie chart and whether the "show wrong matches"
	 * button is enabled or not whenever a Result gets updated.
	 */
	public void resultChanged(Result r) {
		// Only the result currently displayed may notify this panel; any other result means an
		// observer registration was not removed.
		if (r != displayResult)
			throw new IllegalStateException("Got informed about a result that I'm not currently displaying.");
		((PiePlot) chartPanel.getChart().getPlot()).setDataset(getDataset(displayResult));
		wrongMatchesButton.setEnabled(displayResult.getWrongMatchesSet().size() > 0);
	}

	/**
	 * a dialog which is shown when the user clicks the "show wrong matches"
	 * button. It hides itself automatically when the user clicks "outside"
	 * the dialog.
	 * 
	 */
	private class WrongMatchesDialog extends JDialog {

		private JTable table;

		public WrongMatchesDialog() {
			super();
			setUndecorated(true);
			addWindowFocusListener(new WindowFocusListener() {

				public void windowGainedFocus(WindowEvent e) {
					// intentionally left blank
				}

				public void windowLostFocus(WindowEvent e) {
					// Disposing on focus loss is what closes the popup when the user clicks
					// elsewhere; show requests focus so that this event can happen.
					dispose();
				}
			});
			table = new JTable();

			Dimension dim = table.getPreferredScrollableViewportSize();
			// The viewport is made four rows tall, and longer lists scroll.
			dim.height = table.getRowHeight() * 4;
			table.setPreferredScrollableViewportSize(dim);

			table.setTableHeader(null);
			table.setFocusable(false);
			table.setColumnSelectionAllowed(false);
			table.setRowSelectionAllowed(false);
			setContentPane(new JScrollPane(table));
		}

		public void show() {
			// The model is fetched again each time the dialog opens, which refreshes it from the
			// current wrong-pair map.
			table.setModel(displayResult.getWrongMatchesTableModel());

			pack();
			Point location = wrongMatchesButton.getLocationOnScreen();

			// Horizontally, the dialog's right edge ends 20 pixels past the button's right edge.
			// Vertically, a 100-pixel dialog and a 20-pixel button at y = 500 put the dialog's top
			// at 500 - 60 = 440, so it spans 440 to 540 around the button.
			location.x -= getWidth();
			location.x += wrongMatchesButton.getWidth() + 20;

			location.y -= (getHeight() + wrongMatchesButton.getHeight()) / 2;

			setLocation(location);

			// show is overridden so that each opening refreshes the model, size and position
			// before the window becomes visible.
			super.show();

			requestFocus();
		}
	};

}
