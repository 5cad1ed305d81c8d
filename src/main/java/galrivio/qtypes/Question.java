package galrivio.qtypes;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import galrivio.control.QuestionChangeEvent;
import galrivio.control.QuestionChangeListener;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Abstract class representing a question. Actual questions have to be created
 * by subclassing this class.
 */
public abstract class Question implements Cloneable, Serializable {
   /**
    * typeId is kept next to the transient type reference so getType() can look the type up again
    * after deserialization.
    */
   protected Question(QuestionType questionType) {
      typeId = questionType.getId();
      type = questionType;
      // Creation and modification dates start out as the same Date instance; dataChanged() later
      // replaces modifyDate with a new object.
      createDate = modifyDate = new Date();
   }


   /**
    * Returns the name of this question.
    * @return this question's name
    */
   public String getName() {
      return name;
   }


   /**
    * Returns the internal ID of this question.
    * @return this question's internal ID
    */
   public int getId() {
      return id;
   }


   /**
    * Sets the internal ID of this question.
    * @param newId the new internal ID
    */
   void setId(int newId) {
      // Once makeUnmodifiable() has been called, every setter throws
      // UnmodifiableQuestionException.
      if (isUnmodifiable) {
         throw new UnmodifiableQuestionException();
      }
      this.id = newId;
   }


   public void setName(String n) {
      if (isUnmodifiable) {
         throw new UnmodifiableQuestionException();
      }
      name = n;
      // Passes false so a rename notifies listeners with an event that is not to be logged, while
      // subclass changes use the logging variant.
      dataChanged(false);
   }


   /**
    * Returns the question type.
    * @return question type
    */
   public QuestionType getType() {
      // type is transient, so it is null after deserialization and is looked up from
      // QuestionTypeFactory by typeId; the result is null if that id was not registered.
      if (type == null) {
         // The question has been deserialized.
         type = QuestionTypeFactory.getType(typeId);
      }
      return type;
   }


   public String getCreateDate() {
      // createDate and modifyDate are transient, so after deserialization they are null until
      // importFrom() sets them, and formatting would throw.
      return dateFormat.format(createDate);
   }


   public String getModifyDate() {
      return dateFormat.format(modifyDate);
   }


   /**
    * Subclasses call this after changing their data; it updates modifyDate, notifies listeners
    * with a logged event, and throws if the question is unmodifiable.
    */
   protected void dataChanged() {
      dataChanged(true);
   }


   private void dataChanged(boolean logEvent) {
      if (isUnmodifiable) {
         throw new UnmodifiableQuestionException();
      }
      modifyDate = new Date();
      notifyChangeListeners(new QuestionChangeEvent(this, logEvent));
   }


   /**
    * This is a shallow copy, so the copy shares mutable fields with the original; it starts with
    * no change listeners of its own. Because Cloneable is implemented, super.clone() does not
    * throw here.
    */
   public Object clone() {
      Object o = null;
      try {
         o = super.clone();
         ((Question) o).changeListeners = new HashSet();
      } catch (CloneNotSupportedException e) {
         e.printStackTrace();
      }
      return o;
   }


   public abstract Question cloneWithoutSolution();


   /**
    * This cannot be reversed; SentQuestion applies it to its own clone so the sent version stays
    * fixed.
    */
   public void makeUnmodifiable() {
      isUnmodifiable = true;
   }


   public final void exportTo(Element xmlRoot) throws Exception {
      Document doc = xmlRoot.getOwnerDocument();

      // Create name.
      Element nameElement = doc.createElement("name");
      Text nameText = doc.createTextNode(name);
      nameElement.appendChild(nameText);
      xmlRoot.appendChild(nameElement);

      // Create create-date.
      Element createDateElement = doc.createElement("createDate");
      // Dates are stored as epoch milliseconds, for example 1000 for one second after the epoch,
      // which importFrom() parses back with Long.parseLong.
      Text createDateText = doc.createTextNode(
            String.valueOf(createDate.getTime()));
      createDateElement.appendChild(createDateText);
      xmlRoot.appendChild(createDateElement);

      // Create modify-date.
      Element modifyDateElement = doc.createElement("modifyDate");
      Text modifyDateText = doc.createTextNode(
            String.valueOf(modifyDate.getTime()));
      modifyDateElement.appendChild(modifyDateText);
      xmlRoot.appendChild(modifyDateElement);

      // Create type-specific section.
      Element typeElement = doc.createElement(typeId);
      exportTypeDataTo(typeElement);
      xmlRoot.appendChild(typeElement);
   }


   protected abstract void exportTypeDataTo(Element parentElement)
         throws Exception;


   /**
    * Elements with unknown names are ignored. A missing date element leaves that date unchanged,
    * and an empty date element makes getFirstChild() null and throws.
    */
   public final void importFrom(Element xmlRoot) throws Exception {
      NodeList nl = xmlRoot.getChildNodes();
      for (int i = 0; i < nl.getLength(); i++) {
         Node n = nl.item(i);
         if (!(n instanceof Element)) {
            continue;
         }
         Element e = (Element) n;
         String nodeName = e.getNodeName();
         if ("name".equals(nodeName)) {
            if (e.getFirstChild() != null) {
               name = e.getFirstChild().getNodeValue();
            } else {
               name = "";
            }
         } else if ("createDate".equals(nodeName)) {
            createDate = new Date(
                  Long.parseLong(e.getFirstChild().getNodeValue()));
         } else if ("modifyDate".equals(nodeName)) {
            modifyDate = new Date(
                  Long.parseLong(e.getFirstChild().getNodeValue()));
         } else if (typeId.equals(nodeName)) {
            importTypeDataFrom(e);
         }
      }
   }


   protected abstract void importTypeDataFrom(Element parentElement)
         throws Exception;


   public synchronized void addChangeListener(QuestionChangeListener l) {
      changeListeners.add(l);
   }


   public synchronized boolean removeChangeListener(QuestionChangeListener l) {
      return changeListeners.remove(l);
   }


   /**
    * Listeners run synchronously while this lock is held; a listener that adds or removes
    * listeners during the call would make the iterator fail.
    */
   private synchronized void notifyChangeListeners(QuestionChangeEvent e) {
      for (Iterator i = changeListeners.iterator(); i.hasNext(); ) {
         ((QuestionChangeListener) i.next()).questionChanged(e);
      }
   }


   public boolean isModifiable() {
      return !isUnmodifiable;
   }


   private String name = "";
   private String typeId;
   private int id;

   private transient QuestionType type;
   private transient Date createDate;
   private transient Date modifyDate;

   /**
    * One DateFormat is shared by all instances, and DateFormat is not thread-safe.
    */
   private static DateFormat dateFormat =
         DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);

   /** Set to true, if this question should not be modifiable anymore. **/
   private boolean isUnmodifiable = false;

   /**
    * changeListeners is transient, so it is null after deserialization and adding a listener would
    * then throw.
    */
   private transient Set changeListeners = new HashSet();
}
