package galrivio.qtypes;

/**
 * Encapsulates properties of a question type. The <code>QuestionTypeFactory
 * </code> is the only source of question types that are available at runtime.
 * @see QuestionTypeFactory
 */
public class QuestionType {
   /**
    * The type's unique id.
    */
   protected String id;
   /**
    * The display name, used in the UI to identify the type.
    */
   protected String displayName;
   /**
    * These three are Class objects that get instantiated elsewhere; resultClass is null when the
    * factory runs with application type 1.
    */
   protected Class questionClass;
   protected Class answerClass;
   protected Class resultClass;
   /**
    * These are single shared panel instances per type. editPanel, resultPanel and documentWriter
    * are null unless the factory runs with application type 2, and documentWriter may also be null
    * there.
    */
   protected QuestionEditPanel editPanel;
   protected AnswerPanel answerPanel;
   protected ResultPanel resultPanel;
   protected DocumentWriter documentWriter;


   /**
    * Creates a new <code>QuestionType</code> with the given elements. This
    * constructor should only be used by the <code>QuestionTypeFactory</code>.
    * @param typeId                 the type id.
    * @param typeName               the display name.
    * @param questionModelClass     the <code>Question</code> subclass.
    * @param answerModelClass       the <code>Answer</code> subclass.
    * @param resultModelClass       the <code>Result</code> subclass.
    * @param questionEditPanel      the <code>QuestionEditPanel</code> instance.
    * @param answerPanel            the <code>AnswerPanel</code> instance.
    * @param resultPanel            the <code>ResultPanel</code> instance.
    * @param documentWriter         the <code>DocumentWriter</code> instance.
    * @see QuestionTypeFactory
    */
   QuestionType(
         String typeId,
         String typeName,
         Class questionModelClass,
         Class answerModelClass,
         Class resultModelClass,
         QuestionEditPanel questionEditPanel,
         AnswerPanel answerPanel,
         ResultPanel resultPanel,
         DocumentWriter documentWriter) {
      this.id = typeId;
      this.displayName = typeName;
      this.questionClass = questionModelClass;
      this.answerClass = answerModelClass;
      this.resultClass = resultModelClass;
      this.editPanel = questionEditPanel;
      this.answerPanel = answerPanel;
      this.resultPanel = resultPanel;
      this.documentWriter = documentWriter;
   }


   /**
    * Returns the answer model class.
    * @return the <code>Answer</code> subclass.
    */
   public Class getAnswerClass() {
      return answerClass;
   }


   /**
    * Returns the question model class.
    * @return the <code>Question</code> subclass.
    */
   public Class getQuestionClass() {
      return questionClass;
   }


   /**
    * Returns the result model class.
    * @return the <code>Result</code> subclass.
    */
   public Class getResultClass() {
      return resultClass;
   }


   /**
    * This returns the display name, so the type can be shown directly in UI lists.
    */
   public String toString() {
      return displayName;
   }


   /**
    * Returns an <code>AnswerPanel</code> for this question type.
    * @return an <code>AnswerPanel</code> instance.
    */
   public AnswerPanel getAnswerPanel() {
      return answerPanel;
   }


   /**
    * Returns the type's display name.
    * @return the type's display name.
    */
   public String getDisplayName() {
      return displayName;
   }


   /**
    * Returns an <code>QuestionEditPanel</code> for this question type.
    * @return an <code>QuestionEditPanel</code> instance.
    */
   public QuestionEditPanel getEditPanel() {
      return editPanel;
   }


   /**
    * Returns a <code>DocumentWriter</code> for this question type.
    * @return a <code>DocumentWriter</code> instance.
    */
   public DocumentWriter getDocumentWriter() {
      return documentWriter;
   }


   /**
    * Returns the type's ID.
    * @return the type's ID.
    */
   public String getId() {
      return id;
   }


   /**
    * Returns an <code>ResultPanel</code> for this question type.
    * @return an <code>ResultPanel</code> instance.
    */
   public ResultPanel getResultPanel() {
      return resultPanel;
   }
   
   
}
