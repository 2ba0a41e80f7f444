/*
 * Holds one named value of a single primitive, String or Object type, tagged by a type code that
 * decides which field the is, set and toString methods use. The constructor overload fixes the
 * type, and getters return their raw field whatever the type, so fields of other types keep their
 * defaults. toString writes "key:value", escaping newline, tab and backslash in string values, and
 * toKeyValues parses such lines back through the String constructor, which unescapes them, so
 * every parsed entry is a STRING.
 */
package util;

import java.util.StringTokenizer;
import java.util.Vector;

public class KeyValue {


   String key = "";
   boolean booleanValue = false;
   char charValue = 0;
   byte byteValue = 0;
   short shortValue = 0;
   int intValue = 0;
   long longValue = 0;
   float floatValue = 0;
   double doubleValue = 0;
   String stringValue = "";
   /**
    * Set only by the constructors and never changed afterwards; the is methods compare it with ==,
    * so it always holds exactly one of the codes below.
    */
   int type = 0;
   Object objectValue = null;
   /**
    * The codes are distinct powers of two, from 1 up to 512.
    */
   public static final int BOOLEAN = 1;
   public static final int CHAR = 2;
   public static final int BYTE = 4;
   public static final int SHORT = 8;
   public static final int INT = 16;
   public static final int LONG = 32;
   public static final int FLOAT = 64;
   public static final int DOUBLE = 128;
   public static final int STRING = 256;
   public static final int OBJECT = 512;


public KeyValue( String theKey, byte theValue) {
   // constructor
   type = BYTE;
   key = theKey;
   byteValue = theValue;
}

public KeyValue( String theKey, char theValue) {
   type = CHAR;
   key = theKey;
   charValue = theValue;
}

public KeyValue( String theKey, double theValue) {
   type = DOUBLE;
   key = theKey;
   doubleValue = theValue;
}

public KeyValue( String theKey, float theValue) {
   type = FLOAT;
   key = theKey;
   floatValue = theValue;
}

public KeyValue( String theKey, int theValue) {
   type = INT;
   key = theKey;
   intValue = theValue;
}

public KeyValue( String theKey, long theValue) {
   type = LONG;
   key = theKey;
   longValue = theValue;
}

public KeyValue( String theKey, Object theValue) {
   type = OBJECT;
   key = theKey;
   objectValue = theValue;
}

public KeyValue( String theKey, String theValue) {
   type = STRING;
   key = theKey;
   // Input is unescaped here, so a value of backslash followed by n is stored as a real newline;
   // set(String) below stores its argument without this step.
   stringValue = translateString(theValue);
}

public KeyValue( String theKey, short theValue) {
   type = SHORT;
   key = theKey;
   shortValue = theValue;
}

public KeyValue( String theKey, boolean theValue) {
   type = BOOLEAN;
   key = theKey;
   booleanValue = theValue;
}

/**
 * Inverse of translateString for the three escapes it writes, so that a string value containing a
 * newline still prints on one line. For example, "a\nb" becomes a, backslash, n, b; other
 * characters such as carriage return are copied unchanged.
 */
private String escapeString( String s) {
   StringBuffer buffer = null;
   int        len = 0;

   buffer = new StringBuffer();
   len = s.length();
   for ( int i = 0; i < len; i++ ) {
      if ( s.charAt(i) == '\n' ) {
         buffer.append("\\n");
      }
      else if ( s.charAt(i) == '\t' ) {
         buffer.append("\\t");
      }
      else if ( s.charAt(i) == '\\' ) {
         buffer.append("\\\\");
      }
      else {
         buffer.append(s.charAt(i));
      }
   }
   return buffer.toString();
}

public boolean getBoolean() {
   return(booleanValue);
}

public byte getByte() {
   return(byteValue);
}

public char getChar() {
   return(charValue);
}

public double getDouble() {
   return(doubleValue);
}

public float getFloat() {
   return(floatValue);
}

public int getInt() {
   return(intValue);
}

public String getKey() {
   return(key);
}

public long getLong() {
   return(longValue);
}

public Object getObject() {
   return(objectValue);
}

public short getShort() {
   return(shortValue);
}

public String getString() {
   return(stringValue);
}

public int getType() {
   return(type);
}

public boolean isBoolean() { return(type == BOOLEAN); }
public boolean isByte() { return(type == BYTE); }
public boolean isChar() { return(type == CHAR); }
public boolean isDouble() { return(type == DOUBLE); }
public boolean isFloat() { return(type == FLOAT); }
public boolean isInt() { return(type == INT); }
public boolean isLong() { return(type == LONG); }
public boolean isObject() { return(type == OBJECT); }
public boolean isShort() { return(type == SHORT); }
public boolean isString() { return(type == STRING); }

/**
 * Each setter ignores a value whose overload does not match the fixed type, with no error. For
 * example, set(5) on a LONG entry resolves to set(int), isInt is false, and longValue is left as
 * it was.
 */
public void set(byte value) { if ( isByte() ) {byteValue = value;} }
public void set(char value) { if ( isChar() ) {charValue = value;} }
public void set(double value) { if ( isDouble() ) {doubleValue = value;} }
public void set(float value) { if ( isFloat() ) {floatValue = value;} }
public void set(int value) { if ( isInt() ) {intValue = value;} }
public void set(long value) { if ( isLong() ) {longValue = value;} }
public void set(Object value) { if ( isObject() ) {objectValue = value;} }
public void set(String value) { if ( isString() ) {stringValue = value;} }
public void set(short value) { if ( isShort() ) {shortValue = value;} }
public void set(boolean value) { if ( isBoolean() ) {booleanValue = value;} }


public void setKey(String s) {
   key = s;
}

public static KeyValue[] toKeyValues(String s) {
   Vector        vector = null;
   StringTokenizer crST = null;
   int           i = 0;
   KeyValue[] keyValues = null;
   String       token = "";
   KeyValue      aKeyValue = null;
   String       fieldName = "";
   String         value = "";

   vector = new Vector();
   // The tokenizer treats runs of newlines as one separator, so blank lines produce no token.
   crST = new StringTokenizer(s, "\n");
   // The first token is read before the loop and the last one is handled after it at 217. For
   // empty input the token stays "", which has no colon, so an empty array is returned.
   token = crST.hasMoreTokens() ? crST.nextToken() : "";
   while ( crST.hasMoreTokens() ) {
      // The line is split at its first colon, so "a:b:c" gives key "a" and value "b:c". Lines
      // without a colon are dropped.
      i = token.indexOf(':');
      if ( i != -1 ) {
         fieldName = token.substring(0,i);
         i++;
         value = token.substring(i);
         aKeyValue = new KeyValue(fieldName, value);
         vector.addElement(aKeyValue);
      }
      token = crST.nextToken();
   }
   i = token.indexOf(':');
   if ( i != -1 ) {
      fieldName = token.substring(0,i);
      i++;
      value = token.substring(i);
      aKeyValue = new KeyValue(fieldName, value);
      vector.addElement(aKeyValue);
   }
   // Entries keep the order of their lines in the input.
   keyValues = new KeyValue[vector.size()];
   vector.copyInto(keyValues);
   return keyValues;
}

public String toString() {
   String buffer = "";

   // The key is written without escaping, so a key that contains a colon is split at that colon
   // when toKeyValues reads the text back.
   buffer = key + ":";
   if ( isBoolean() ) {
      buffer = buffer + booleanValue;
   }
   else if ( isChar() ) {
      buffer = buffer + charValue;
   }
   else if ( isByte() ) {
      buffer = buffer + byteValue;
   }
   else if ( isShort() ) {
      buffer = buffer + shortValue;
   }
   else if ( isInt() ) {
      buffer = buffer + intValue;
   }
   else if ( isLong() ) {
      buffer = buffer + longValue;
   }
   else if ( isFloat() ) {
      buffer = buffer + floatValue;
   }
   else if ( isDouble() ) {
      buffer = buffer + doubleValue;
   }
   else if ( isString() ) {
      buffer = buffer + escapeString(stringValue);
   }
   else if ( isObject() ) {
      buffer = buffer + objectValue.toString();
   }
   return(buffer);
}

/**
 * A backslash followed by n or t becomes a newline or tab; followed by any other character, it
 * yields that character, so a doubled backslash gives one backslash. A backslash at the very end
 * fails the i + 1 < len check and is kept as it is.
 */
String translateString( String s) {
   StringBuffer buffer = null;
   int        len = 0;

   buffer = new StringBuffer();
   len = s.length();
   for ( int i = 0; i < len; i++ ) {
      if ( s.charAt(i) == '\\' && i + 1 < len ) {
         i++;
         if ( s.charAt(i) == 'n' ) {
            buffer.append("\n");
         }
         else if ( s.charAt(i) == 't' ) {
            buffer.append("\t");
         }
         else {
            buffer.append(s.charAt(i));
         }
      }
      else {
         buffer.append(s.charAt(i));
      }
   }
   return buffer.toString();
}
}
