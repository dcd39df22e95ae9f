/*
 * Holds a package's two answers, valid only when each has four or more characters.
 */
package pl.weldevo.coreapi.survey

import androidx.annotation.Keep

@Keep
data class SurveyData(
    val packageName: String,
    val answer1: String,
    val answer2: String
) {
    fun isValid(): Boolean {
        return answer1.count() >= 4 && answer2.count() >= 4
    }
}
