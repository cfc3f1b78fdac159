package oracle.sysman.ccr.netmgr;

import HTTPClient.AuthorizationInfo;
import HTTPClient.AuthorizationPrompter;
import HTTPClient.NVPair;
import HTTPClient.ParseException;
import HTTPClient.URI;

import java.util.Iterator;
import java.util.Properties;

import oracle.sysman.ccr.common.exception.CCRException;

import org.apache.log4j.PropertyConfigurator;

/**
 * Command-line check of connectivity and registration; it also supplies proxy credentials to
 * HTTPClient through AuthorizationPrompter.
 */
public final class OuiTestComms
   implements AuthorizationPrompter {
   private static final String CORPORATE_ENDPOINT = "https://ccr.oracle.com";
      
   private static final String CCR_ENDPOINT_PROPERTY = "CCR.endPoint";
      
   /**
    * Properties used by HTTPClient (and by this class) to define the HTTP Proxy to use,
    * if applicable.
    **/
   private static final String CCR_PROXY_HOST = "http.proxyHost";
   private static final String CCR_PROXY_PORT = "http.proxyPort";
   private static final String CCR_PROXY_USER = "http.proxyUser";
   private static final String CCR_PROXY_PASSWORD = "http.proxyPassword";
   
   /**
    * Static and replaced on each connect call, so getUsernamePassword sees the properties from the
    * most recent connect in the process.
    */
   private static Properties m_httpConnectionProperties = new Properties();

   // Static initializer to setup logging
   static {
      // Sends WARN and above to the console so a standalone run prints diagnostics without a log4j
      // config file.
      Properties ld = new Properties();
      ld.put("log4j.appender.Console",
             "org.apache.log4j.ConsoleAppender");
      ld.put("log4j.appender.Console.layout",
             "org.apache.log4j.PatternLayout");
      ld.put("log4j.appender.Console.layout.ConversionPattern",
             "%d [%t] %-5p - %m%n");
      ld.put("log4j.rootCategory",
             "WARN, Console");
      PropertyConfigurator.configure(ld);

      // For runtime testing
      System.setProperty("ocm.keystore_resource","true");
      System.setProperty("ocm.countrymap_resource","true");
   }
         
   public OuiTestComms() {
      super();
   }

   /**
    * Test connection and registration using the proxy, CSI, METALINK and
    * ORACLE_HOME settings taken from the System Properties.
    **/
   public static void main(String[] aArgs) {
       Properties httpProperties = new Properties();
       
       String proxyHost = null;
       String proxyPort = null;
       String proxyUser = null;
       String proxyPassword = null;
      
       try {
           
           // Only proxy properties that are actually set are copied, so a missing property leaves
           // HTTPClient on its defaults.
           if ( (proxyHost = System.getProperty(CCR_PROXY_HOST)) != null ) {
              httpProperties.put(CCR_PROXY_HOST, proxyHost);
           }
              
           if ( (proxyPort = System.getProperty(CCR_PROXY_PORT)) != null ) {
               httpProperties.put(CCR_PROXY_PORT, proxyPort);
           }
                
           if ( (proxyUser = System.getProperty(CCR_PROXY_USER)) != null ) {
              httpProperties.put(CCR_PROXY_USER, proxyUser);
           }
                
           if ( (proxyPassword = System.getProperty(CCR_PROXY_PASSWORD)) != null ) {
               httpProperties.put(CCR_PROXY_PASSWORD, proxyPassword);
           }
   
           System.out.println("Testing connection");
           testConnect(httpProperties);
           
           System.out.println("Testing registration");

           String CSI = System.getProperty("CSI");
           String metaLinkUser = System.getProperty("METALINK");
           String oracleHome = System.getProperty("ORACLE_HOME");
           // Registration needs all three values; the process exits with status 1 before any
           // registration attempt if one is missing.
           if (CSI == null || metaLinkUser == null || oracleHome == null) {
               System.err.println("CSI, METALINK and ORACLE_HOME are required System Properties.");
               System.exit(1);
           }
              
           // Passes every system property, not just the proxy subset, as the HTTP properties.
           testRegister(CSI, metaLinkUser, oracleHome, System.getProperties());
           
      } catch (CCRException ex) {
          System.err.println(formatExceptionChain(ex));  
          System.exit(1);
      }
   }

   /**
    * Utility method to format the message text in the exception chain
    * legibly.
    **/ 
   public static StringBuffer formatExceptionChain(CCRException anException) {
       // Joins the chain messages with newlines and no trailing newline; an empty chain gives an
       // empty buffer.
       Iterator<String> iter = anException.formatExceptionChain().iterator();
       StringBuffer messageText = new StringBuffer();
       while (iter.hasNext()) {
           messageText.append(iter.next());
           if (iter.hasNext()) {
        	   messageText.append("\n");
           }
       }
       return messageText;
   }
   
   /**
    * Attempt to validate basic connectivity
    * 
    * @param anHTTPProperties A set of HTTP properties that could be used to define a proxy
    * 
    * @throws NetworkException
    **/
   public static void testConnect(Properties anHTTPProperties) throws NetworkException {
      // Connecting with the upload path is the test itself; no request is sent here.
      connect("/empbs/upload","", anHTTPProperties);
   }
   
   /**
    * Common OCM endpoint connection method
    * 
    * @param anEndPointAddress endpoint URI
    * @param anORACLE_HOME oracle home
    * @param anHTTPProperties http properties
    * @return OCMEndPoint OCMEndPoint class
    * 
    * @throws NetworkException
    **/
   private static OCMEndPoint connect(String anEndPointAddress,
                                      String anORACLE_HOME,
 									  Properties anHTTPProperties) throws NetworkException {
	   
      m_httpConnectionProperties = anHTTPProperties;
      // The handler is set globally on the common EndPoint, so it affects every endpoint in the
      // JVM, not only this one.
      oracle.sysman.ccr.common.network.EndPoint.setAuthorizationHandler(new OuiTestComms());
      // CCR.endPoint overrides the default endpoint; only its scheme, host and port are used and
      // the path is replaced.
      String strEndPointURI = System.getProperty(CCR_ENDPOINT_PROPERTY);
      if (strEndPointURI == null) {
          strEndPointURI = CORPORATE_ENDPOINT;
      }
      URI ocmURI = null;
      try {
          URI corporateEndpoint = new URI(strEndPointURI);
          ocmURI = new URI(corporateEndpoint.getScheme(),
                          corporateEndpoint.getHost(),
                          corporateEndpoint.getPort(),
                          anEndPointAddress);
      } catch (ParseException ex) {
         // A ParseException is turned into an unchecked exception, so main's CCRException handler
         // does not catch it.
         throw new RuntimeException("Unable to construct URI for " + strEndPointURI);
      }
      return new OCMEndPoint(ocmURI, anHTTPProperties);
   }

   /**
    * Test a registration with the given set of parameters.
    * 
    * @throws NetworkException
    **/
   public static void testRegister(String aCSI, String aMetaLinkUser, int doRegister,
		                           String anORACLE_HOME, Properties anHTTPProperties)
      throws NetworkException {
	   // The doRegister value is ignored; this overload behaves the same as the four-argument one.
	   testRegister(aCSI, aMetaLinkUser, anORACLE_HOME, anHTTPProperties);
   }
   
   /**
    * Registration test: authenticate the given user and CSI.
    * 
    * @throws NetworkException
    **/
   public static void testRegister(String aCSI, String aMetaLinkUser,
		                           String anORACLE_HOME, Properties anHTTPProperties)
      throws NetworkException {
	  // Connects with an empty path, then sends the user and CSI for authentication.
	  connect("", anORACLE_HOME, anHTTPProperties).authenticateUser(aMetaLinkUser, aCSI);
   }

   /**
    * Called to obtain the proxy user name and password for authentication.
    */
   public NVPair getUsernamePassword( final AuthorizationInfo aSchemeInfo, final boolean aForProxy ) {
	   NVPair aNVPair = null;
	   String proxyUserName = null;
	   String proxyPassword = null;

	   proxyUserName = m_httpConnectionProperties.getProperty(CCR_PROXY_USER);
	   proxyPassword = m_httpConnectionProperties.getProperty(CCR_PROXY_PASSWORD);
	   if (aForProxy && proxyUserName!=null && proxyPassword!=null) {
		   aNVPair = new NVPair(proxyUserName, proxyPassword);  
	   }
	   return aNVPair;
   }
}
