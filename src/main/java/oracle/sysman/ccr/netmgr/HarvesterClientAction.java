/*
 * Carries six strings given once to the protected constructor and hands each back through a
 * getter; with no setters, the values stay as they were constructed.
 */
package oracle.sysman.ccr.netmgr;

/**
 * An <CODE>HarvesterClientAction</CODE> is used by the Harvester
 * to redirect actions pertaining to its operation to the client.
 */

public class HarvesterClientAction {
    private String m_strHost = null;
    private String m_strHome = null;
    private String m_strConfigHome = null;
    private String m_strCSI = null;
    private String m_strCipherText = null;
    private String m_strRegistrationType = null;
    
    /**
     * Protected, so only this package or a subclass can create one; each argument is stored as
     * given, nulls included, with no checks.
     */
    protected HarvesterClientAction(String aHost, String aHome, String aConfigHome, String aCSI, String aCipherText, String aRegistrationType) {
    	super();
        m_strHost = aHost;
        m_strHome = aHome;
        m_strConfigHome = aConfigHome;
        m_strCSI = aCSI;
        m_strCipherText = aCipherText;
        m_strRegistrationType = aRegistrationType;
    }
    
    public String getHost() {
        return m_strHost;
    }
    
    public String getHome() {
        return m_strHome;
    }
    
    public String getConfigHome() {
        return m_strConfigHome;
    }
    
	public String getCSI() {
		return m_strCSI;
	}

	public String getCipherText() {
		return m_strCipherText;
	}
	
	public String getRegistrationType() {
		return m_strRegistrationType;
	}
}
