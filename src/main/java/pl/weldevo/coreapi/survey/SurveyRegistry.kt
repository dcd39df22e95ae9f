/*
 * Declares an interface with no members and an empty companion object.
 */
package pl.weldevo.coreapi.survey

interface SurveyRegistry {
    companion object
}
