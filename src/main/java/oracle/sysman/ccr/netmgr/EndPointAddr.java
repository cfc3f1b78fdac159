package oracle.sysman.ccr.netmgr;

import HTTPClient.ParseException;
import HTTPClient.URI;

/**
 * Public name in this package for the common EndPointAddr; each constructor only forwards to the
 * superclass.
 */
public class EndPointAddr extends oracle.sysman.ccr.common.network.EndPointAddr {
    /**
       * Constructor with only host address
       * 
       * <ul>
       *   <li>use default port (443)</li>
       *   <li>assume https</li>
       * </ul>
       * 
       * <p>Examples:</p>
       * <ul>
       *   <li>https://host.domain.com:443/cgi-bin/deposit</li>
       *   <li>https://host.domain.com:443/cgi-bin/unmarshaller</li>   
       *   <li>https://host.domain.com:443/cgi-bin/repeater</li> 
       * </ul>
       */
      public EndPointAddr(String aEndPointAddress) throws ParseException {
          // A bare host is expanded by the superclass to https on port 443; a bad address raises
          // ParseException.
          super(aEndPointAddress);
      }

      /**
       * Constructor with specified URI
       * 
       * <ul>
       *   <li>use specified port (test for 443)</li>
       *   <li>use specified scheme (test for https or HTTPS)</li>
       * </ul>
       * 
       * @param aEndPointURI the http URI of the EndPoint
       */
      public EndPointAddr(URI aEndPointURI) throws ParseException {
          super(aEndPointURI);
      }

      /**
       * Constructor with only host address and if its a repeater or not
       * 
       * <ul>
       *   <li>use default port (443)</li>
       *   <li>assume https</li>
       * </ul>
       * 
       * <p>Examples:</p>
       * <ul>
       *   <li>https://host.domain.com:443/cgi-bin/deposit</li>
       *   <li>https://host.domain.com:443/cgi-bin/unmarshaller</li>   
       *   <li>https://host.domain.com:443/cgi-bin/repeater</li> 
       * </ul>
       */
      public EndPointAddr(String aEndPointAddress, boolean aIsRepeater) throws ParseException {
          // The repeater flag is kept by the superclass and decides whether the endpoint is
          // treated as a repeater or a collector.
          super(aEndPointAddress, aIsRepeater);
      }

      /**
       * Constructor with specified URI and if its a repeater or not
       * 
       * <ul>
       *   <li>use specified port (test for 443)</li>
       *   <li>use specified scheme (test for https or HTTPS)</li>
       * </ul>
       * 
       * @param aEndPointURI the http URI of the EndPoint
       */
      public EndPointAddr(String aCharset, boolean aIsRepeater, URI aEndPointURI) throws ParseException {
          // The argument order here differs from the other constructors: charset first, then the
          // repeater flag, then the URI.
          super(aCharset, aIsRepeater, aEndPointURI);
      } 


}
