package galrivio.qtypes;

/**
 * Interface for all panels that are displayed for editing questions. There must
 * be one edit panel for each question type.
 */
public interface QuestionEditPanel {
   
   /**
    * This is called with the question that the panel should edit.
    */
   public void display(Question question);

}
