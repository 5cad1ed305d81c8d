/*
 * Checks that one init call registers both question types with their edit, answer and result
 * panels and the optional document writer. It also checks that an unaccepted argument is refused
 * without using up the single allowed call, and that a second call is refused.
 */
package galrivio.qtypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import galrivio.qtypes.freetext.FreeTextDocumentWriter;
import galrivio.qtypes.freetext.FreeTextEditPanel;
import galrivio.qtypes.freetext.FreeTextQuestion;
import galrivio.qtypes.freetext.FreeTextResult;
import galrivio.qtypes.matching.MatchingAnswerPanel;
import galrivio.qtypes.matching.MatchingResultPanel;

public class QuestionTypeFactoryTest {

    @Test
    public void serverRegistersTheTypesOnce() {
        // 3 is refused with IllegalArgumentException and, as the next call shows, does not count
        // as the one allowed init.
        assertThrows(IllegalArgumentException.class, () -> QuestionTypeFactory.init(3));

        QuestionTypeFactory.init(2);
        QuestionType freeText = QuestionTypeFactory.getType("freetext");
        assertEquals(FreeTextQuestion.class, freeText.getQuestionClass());
        assertEquals(FreeTextResult.class, freeText.getResultClass());
        assertTrue(freeText.getEditPanel() instanceof FreeTextEditPanel);
        assertTrue(freeText.getDocumentWriter() instanceof FreeTextDocumentWriter);
        QuestionType matching = QuestionTypeFactory.getType("matching");
        assertTrue(matching.getAnswerPanel() instanceof MatchingAnswerPanel);
        assertTrue(matching.getResultPanel() instanceof MatchingResultPanel);
        // the writer is optional, and types without classes are skipped
        assertNull(matching.getDocumentWriter());
        assertNull(QuestionTypeFactory.getType("mcq"));
        // Exactly the two types that have classes are registered.
        assertEquals(2, QuestionTypeFactory.getTypes().size());

        // A repeated init, even with the same argument, throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> QuestionTypeFactory.init(2));
    }
}
