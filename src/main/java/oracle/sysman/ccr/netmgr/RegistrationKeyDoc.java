/*
 * Holds the fields of a registration reply, set one by one through setters (the GcRegGuid,
 * unique-CSI and CSI setters are package-private) and read back through public getters; isValid
 * and toString look only at the stored values.
 */
package oracle.sysman.ccr.netmgr;

/**
 * Container for the object returned from the customer's MOS 
 * base register servlet.
 */
public class RegistrationKeyDoc {
   private String m_strKey = null;
   private String m_strGCID = null;
   /**
    * Starts as -1 rather than null, so getGcRegGuid returns -1 until setGcRegGuid is called.
    */
   private String m_strGcRegGuid = "-1";
   /**
    * Three states: TRUE, FALSE, or null when no uniqueness value was set.
    */
   private Boolean m_booleanUniqueCSI = null;
   private String  m_CSI = null;

   public RegistrationKeyDoc() {
      super();
   }

   public void setKey(String aKey) {
      m_strKey = aKey;
   }

   public void setGCID(String aGCID) {
      m_strGCID = aGCID;
   }

   void setGcRegGuid(String aGCRegGuid) {
      m_strGcRegGuid = aGCRegGuid;
   }
   
   /**
    * Null means the uniqueness value was not received.
    */
   void setUniqueCSI( Boolean aBooleanUniqueCSI ) {
      m_booleanUniqueCSI = aBooleanUniqueCSI;
   }

   void setCSI( String aCSI ) {
      m_CSI = aCSI;
   }
   
   public String getKey() {
      return m_strKey;
   }

   public String getGCID() {
      return m_strGCID;
   }

   public String getGcRegGuid() {
      return m_strGcRegGuid;
   }
   
   public Boolean holdsUniqueCSI() {
      return m_booleanUniqueCSI;
   }

   public String getCSI() {
      return m_CSI;
   }

   /**
    * Requires key, GCID and the uniqueness flag; GcRegGuid and CSI are not checked, so a document
    * without a CSI can still be valid.
    */
   boolean isValid() {
      if ((m_strKey == null) ||
          (m_strGCID == null) ||
          (m_booleanUniqueCSI == null)) {
          return false;
      }
      return true;
   }

   @Override
public String toString() {
      // Writes each field as Name=value on its own line, and a null field prints as the text null.
      StringBuilder aStringBuilder = new StringBuilder();
      aStringBuilder.append("Key=");
      aStringBuilder.append(m_strKey);
      aStringBuilder.append("\n");
      aStringBuilder.append("GCID=");
      aStringBuilder.append(m_strGCID);
      aStringBuilder.append("\n");
      aStringBuilder.append("GcRegGuid=");
      aStringBuilder.append(m_strGcRegGuid);
      aStringBuilder.append("\n");
      aStringBuilder.append("UniqueCSI=");
      aStringBuilder.append(m_booleanUniqueCSI);
      aStringBuilder.append("\n");
      aStringBuilder.append("CSI=");
      aStringBuilder.append(m_CSI);
      aStringBuilder.append("\n");      
      return aStringBuilder.toString();
   }

}
