/*
 * Checks SurveyData.isValid against the lengths of its two answers, keeping the same app id in
 * every case.
 */
package pl.weldevo.coreapi.survey;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SurveyDataTest {

    @Test
    public void validOnlyWithBothAnswersOfFourCharactersOrMore() {
        assertTrue(new SurveyData("pl.weldevo", "abcd", "efgh").isValid());
        // Three characters in either answer fails, while four in both passes.
        assertFalse(new SurveyData("pl.weldevo", "abc", "efgh").isValid());
        assertFalse(new SurveyData("pl.weldevo", "abcd", "efg").isValid());
    }
}
