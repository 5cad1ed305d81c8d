package galrivio.qtypes;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;

import galrivio.resources.messages.Messages;

/**
 * Handles the available question types at runtime. This class determines all
 * classes for the question types, their GUI panels, document writers, etc. for
 * use at runtime.
 * <p>
 * New question types are added by putting their class names into the
 * <code>QuestionTypeFactory.types</code> array described later. Other code can
 * get the available question types from this class.
 * </p><p>
 * Each entry of the <code>QuestionTypeFactory.types</code> array has either
 * three or nine elements, in this order:
 * 
 * 1. Unique type ID.
 *    
 * 2. Type name displayed to the user.
 * 
 * 3. Java class name prefix (three-element form). All the required classes
 *    must use this prefix, e. g.:
 *    
 *    package galrivio.qtypes.mcq;
 *    ---------------------------
 *    public class <b>MCQ</b>Question;
 *    public class <b>MCQ</b>Answer;
 *    public class <b>MCQ</b>Result;
 *    public class <b>MCQ</b>EditPanel;
 *    public class <b>MCQ</b>AnswerPanel;
 *    public class <b>MCQ</b>ResultPanel;
 *    public class <b>MCQ</b>DocumentWriter;
 *    
 * In the nine-element form, elements 3. to 9. are the full class names of
 * the <code>Question</code>, <code>Answer</code>, <code>Result</code>,
 * <code>QuestionEditPanel</code>, <code>AnswerPanel</code>,
 * <code>ResultPanel</code> and <code>DocumentWriter</code> classes.
 * </p><p>
 * The <code>DocumentWriter</code> is optional: if it cannot be loaded, the
 * type is registered without one.
 * </p>
 */
public class QuestionTypeFactory {

   /**
    * Static array configuring the question types. See class comment for
    * details.
    * @see QuestionTypeFactory
    */
   private static final String[][] types = {
         {
            "mcq",
            Messages.getString("QuestionTypeFactory.multipleChoice"),
            "galrivio.qtypes.mcq.MCQQuestion",
            "galrivio.qtypes.mcq.MCQAnswer",
            "galrivio.qtypes.mcq.MCQResult",
            "galrivio.qtypes.mcq.MCQEditPanel",
            "galrivio.qtypes.mcq.MCQAnswerPanel",
            "galrivio.qtypes.mcq.MCQResultPanel",
            "galrivio.qtypes.mcq.MCQDocumentWriter"
         },
         {
            "lickert",
            Messages.getString("QuestionTypeFactory.lickertScale"),
            "galrivio.qtypes.lickert.LickertQuestion",
            "galrivio.qtypes.lickert.LickertAnswer",
            "galrivio.qtypes.lickert.LickertResult",
            "galrivio.qtypes.lickert.LickertEditPanel",
            "galrivio.qtypes.lickert.LickertAnswerPanel",
            "galrivio.qtypes.lickert.LickertResultPanel",
            "galrivio.qtypes.lickert.LickertDocumentWriter"
         },
         {
            "rating",
            Messages.getString("QuestionTypeFactory.itemRating"),
            "galrivio.qtypes.rating.Rating"
         },
         {
            "matching",
            Messages.getString("QuestionTypeFactory.matching"),
            "galrivio.qtypes.matching.Matching"
         },
         {
            "freetext",
            Messages.getString("QuestionTypeFactory.shortAnswer"),
            "galrivio.qtypes.freetext.FreeText"
         },
         {
            "truefalse",
            Messages.getString("QuestionTypeFactory.trueFalse"),
            "galrivio.qtypes.truefalse.TrueFalse"
         }
   };

   private static final int ID_IDX = 0;
   private static final int NAME_IDX = 1;
   private static final int PREFIX_IDX = 2;
   /**
    * QUESTION_MODEL_IDX and PREFIX_IDX share index 2: the three-element form stores a prefix
    * there, and the nine-element form stores the Question class name.
    */
   private static final int QUESTION_MODEL_IDX = 2;
   private static final int ANSWER_MODEL_IDX = 3;
   private static final int RESULT_MODEL_IDX = 4;
   private static final int EDIT_PANEL_IDX = 5;
   private static final int ANSWER_PANEL_IDX = 6;
   private static final int RESULT_PANEL_IDX = 7;
   private static final int DOCUMENT_WRITER_IDX = 8;

   /** Contains the initialized question types. **/
   private static HashMap typeMap = new HashMap();

   /**
    * Holds the type of application we are running as.
    */
   private static int appType = 0;
   /**
    * There is no synchronization, so init() is expected to run once before any concurrent
    * getType() call.
    */
   private static boolean isInitialized = false;


   /**
    * Initializes the factory. Only the application types 1 and 2 are
    * allowed; type 2 additionally loads the edit panels, result panels and
    * document writers, type 1 loads no result classes.
    * @param aAppType the type of the application we are running as.
    */
   public static void init(int aAppType) {
      // The factory can only be initialized once, even if the first call fails partway.
      if (isInitialized) {
         throw new IllegalStateException(
               "QuestionTypeFactory can only be initialized once.");
      }
      if (aAppType != 1 && aAppType != 2) {
         throw new IllegalArgumentException(
               "Only arguments APP_CLIENT and APP_SERVER are allowed.");
      }
      // isInitialized is set before loading, so a type that fails to load is just left out of
      // typeMap rather than making the getters throw.
      appType = aAppType;
      isInitialized = true;

      for (int count = 0; count < types.length; count++) {
         try {
            // Get class names
            String[] thisType = types[count];
            String questionClassName;
            String answerClassName;
            String resultClassName;
            String editPanelClassName;
            String answerPanelClassName;
            String resultPanelClassName;
            String documentWriterClassName;
            // For example, the prefix "galrivio.qtypes.rating.Rating" gives
            // "galrivio.qtypes.rating.RatingQuestion", "...RatingAnswer" and so on.
            if (thisType.length == 3) {
               String prefix = thisType[PREFIX_IDX];
               // Build class names from prefix
               questionClassName = prefix + "Question";
               answerClassName = prefix + "Answer";
               resultClassName = prefix + "Result";
               editPanelClassName = prefix + "EditPanel";
               answerPanelClassName = prefix + "AnswerPanel";
               resultPanelClassName = prefix + "ResultPanel";
               documentWriterClassName = prefix + "DocumentWriter";
            } else if (thisType.length == 9){
               // Get class names from descriptor
               questionClassName = thisType[QUESTION_MODEL_IDX];
               answerClassName = thisType[ANSWER_MODEL_IDX];
               resultClassName = thisType[RESULT_MODEL_IDX];
               editPanelClassName = thisType[EDIT_PANEL_IDX];
               answerPanelClassName = thisType[ANSWER_PANEL_IDX];
               resultPanelClassName = thisType[RESULT_PANEL_IDX];
               documentWriterClassName = thisType[DOCUMENT_WRITER_IDX];
            } else {
               throw new IllegalArgumentException(
                     "Wrong number of entries in the type descriptor: "
                     + thisType.length);
            }
            // The answer panel is loaded for both application types, so a missing answer panel
            // drops the whole type.
            AnswerPanel answerPanel = (AnswerPanel)
                  Class.forName(answerPanelClassName).newInstance();
            QuestionEditPanel questionEditPanel = null;
            ResultPanel resultPanel = null;
            DocumentWriter documentWriter = null;
            if (appType == 2) {
               questionEditPanel = (QuestionEditPanel)
                     Class.forName(editPanelClassName).newInstance();
               resultPanel = (ResultPanel)
                     Class.forName(resultPanelClassName).newInstance();
               // Only the document writer may fail; failures of the edit or result panel skip the
               // type.
               try {
                  documentWriter = (DocumentWriter)
                        Class.forName(documentWriterClassName).newInstance();
               } catch (Exception ex) {
                  // The document writer is optional.
                  documentWriter = null;
               }
            }

            // Create the type descriptor and register it.
            QuestionType questionType =
                  new QuestionType(
                        thisType[ID_IDX],
                        thisType[NAME_IDX],
                        Class.forName(questionClassName),
                        Class.forName(answerClassName),
                        appType == 1
                        ? null : Class.forName(resultClassName),
                        questionEditPanel,
                        answerPanel,
                        resultPanel,
                        documentWriter
                  );
            // Keyed by type id; a duplicate id would replace the earlier entry.
            typeMap.put(questionType.getId(), questionType);
         } catch (Exception e) {
            // A failure affects only this type; the loop continues with the rest.
            e.printStackTrace();
            System.err.println(MessageFormat.format(
                  "Could not initialize question type ''{0}'': {1}",
                  new Object [] { types[count][NAME_IDX], e.getMessage() }));
         }
      }
   }


   public static Collection getTypes() {
      if (!isInitialized) {
         throw new IllegalStateException(
               "QuestionTypeFactory was not initialized.");
      }

      // This is a live view of the map, not a copy.
      return typeMap.values();
   }


   public static QuestionType getType(String id) {
      if (!isInitialized) {
         throw new IllegalStateException(
               "QuestionTypeFactory was not initialized.");
      }

      // The result is null for an unknown id or for a type that failed to load.
      return (QuestionType) typeMap.get(id);
   }
}
