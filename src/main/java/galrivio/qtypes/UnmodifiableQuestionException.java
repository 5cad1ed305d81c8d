package galrivio.qtypes;

/**
 * Thrown if a question should be modified when it is already marked as
 * unmodifiable.
 */
class UnmodifiableQuestionException extends RuntimeException {
   // Empty class.
}
