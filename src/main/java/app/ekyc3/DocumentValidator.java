package app.ekyc3;

public abstract class DocumentValidator {
   /**
    * Rejected only when the lookup entry's mode value is 2; a null entry means accepted.
    */
   public static boolean isAccepted(DocumentType type, ComplyStep side) {
      KeyedValue entry = null;
      DocumentType2 cardType = DocumentType2.fromCardType(side, 2);

      try {
         entry = HandlerLookup.find(cardType, type);
      } catch (IllegalArgumentException e) {
         // no entry for this combination: treated as accepted
      }

      if (entry != null) {
         return entry.value.value == 2 ? false : true;
      } else {
         return true;
      }
   }
}
