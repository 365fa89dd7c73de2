/*
 * Orders record-store records for a RecordEnumeration by one decoded field chosen at construction.
 * Name or surname are compared case-insensitively and the text code as is. The text time is
 * compared as a number, with larger values first. ContactsList uses the surname order and
 * SmsProtector the time order.
 */
package unnamed;

import javax.microedition.rms.RecordComparator;

import multime.MultiME;

final class RecordSortComparator implements RecordComparator {
   private int sortType;

   static {
      MultiME.classLoaded("bn");
   }

   /**
    * Only 1 to 4 are kept; any other type falls back to 2, so compare always has a field to read.
    */
   RecordSortComparator(int type) {
      this.sortType = -1;
      switch(type) {
      case 1:
         this.sortType = type;
         break;
      case 2:
         this.sortType = type;
         break;
      case 3:
         this.sortType = type;
         break;
      case 4:
         this.sortType = type;
         break;
      default:
         this.sortType = 2;
      }

   }

   public final int compare(byte[] one, byte[] two) {
      String strOne = null;
      String strTwo = null;
      if(this.sortType == 1) {
         strOne = ProfileCodec.decodeName(one).toLowerCase();
         strTwo = ProfileCodec.decodeName(two).toLowerCase();
      } else if(this.sortType == 2) {
         strOne = ProfileCodec.decodeSurname(one).toLowerCase();
         strTwo = ProfileCodec.decodeSurname(two).toLowerCase();
      } else if(this.sortType == 3) {
         strOne = ProfileCodec.decodeTextTime(one);
         strTwo = ProfileCodec.decodeTextTime(two);
      } else if(this.sortType == 4) {
         strOne = ProfileCodec.decodeTextCode(one);
         strTwo = ProfileCodec.decodeTextCode(two);
      }

      // The | operator on booleans evaluates all three tests and gives the same result as ||.
      // Types 1 and 2 were lowercased above, so only type 4 compares case-sensitively.
      if((this.sortType == 2) | (this.sortType == 1) | (this.sortType == 4)) {
         int addOne = strOne.compareTo(strTwo);
         if(addOne < 0) {
            return RecordComparator.PRECEDES;
         } else {
            return addOne > 0?RecordComparator.FOLLOWS:RecordComparator.EQUIVALENT;
         }
      } else {
         // Numeric values sort in descending order
         try {
            long addOne1 = Long.parseLong(strOne);
            long addTwo = Long.parseLong(strTwo);
            // Example: times 100 and 200 give 200 - 100 > 0, so record one FOLLOWS and the later
            // time comes first.
            if(addTwo - addOne1 < 0L) {
               return RecordComparator.PRECEDES;
            } else {
               return addTwo - addOne1 > 0L?RecordComparator.FOLLOWS:RecordComparator.EQUIVALENT;
            }
         } catch (NumberFormatException e) {
            // A time that is not a decimal long makes the pair equal, leaving their relative order
            // to the enumeration.
            return RecordComparator.EQUIVALENT;
         }
      }
   }

   public static void staticClinitSuperClone() {
      MultiME.classLoaded("bn");
   }

   public static void staticSuperCleaningRoutine() {
   }
}
