/*
 * Client-side helper that sends account operations to a remote accounts session bean found through
 * a two-step JNDI search. A replication manager is chosen by probing each configured host:port
 * with a lookup, and that manager is asked for the primary app server. The accounts home is then
 * looked up on the app server and a new session is created for each call. The chosen manager and
 * app server are cached in static fields and checked again by a lookup before each reuse. The
 * public methods forward their arguments and pass the timestamp as a millisecond string.
 */
import com.titan.accounts.AccountsSessionHomeRemote;
import com.titan.accounts.AccountsSessionRemote;
import com.titan.manager.RepManSessionHomeRemote;
import com.titan.manager.RepManSessionRemote;

import java.rmi.RemoteException;
import java.rmi.ServerException;
import java.sql.Date;
import java.util.Properties;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import util.ResultObject;

public class AccountsMethods {
  /**
   * Candidate replication managers in priority order; during a scan the first entry that answers a
   * lookup becomes the primary.
   */
  private static String[] replicationManagerList = new String[]{
	"203.0.113.10:1099",
	"host-b.example:1099",
	"host-c.example:1099",
	"host-d.example:1099",
	"host-e.example:1099",
	"host-f.example:1099"};
  static {
    // The system property replicationManagerList (comma-separated host:port) replaces the list above.
    String list = System.getProperty("replicationManagerList");
    // The value is split on commas with no trimming, so an entry with spaces around it is used as
    // the provider URL exactly as written.
    if(list!=null) replicationManagerList = list.split(",");
  }
  /**
   * Cached primary manager address; null means none is chosen yet, which forces a full scan of the
   * list.
   */
  private static String g_replicationManager = null;
  /**
   * Cached app server address, learned only from the manager and never from the list above.
   */
  private static String g_appServer = null;

  /**
   * Reuses the cached manager while it still answers a lookup; otherwise it scans every entry,
   * takes the first live one and warns for each further live one. For example, if the second and
   * fourth entries answer, the second is chosen and one warning is printed.
   */
  private static RepManSessionRemote getRepManSessionRemote() throws RemoteException, NamingException, CreateException {
    if(g_replicationManager==null || !replicationManagerAlive()) {
      // Cleared before the scan so that the first live entry found is taken and any later ones
      // only trigger the warning.
      g_replicationManager = null;
      for(int i=0; i<replicationManagerList.length; i++) {
	if(replicationManagerAlive(replicationManagerList[i])) {
	  System.out.println("INFO: REPLICATION MANAGER FOUND ON: "+
		replicationManagerList[i]);
	  if(g_replicationManager!=null) {
	    System.out.println("WARN: MULTIPLE REPLICATION MANAGERS WORKING");
	  }
	  else {
	    g_replicationManager = replicationManagerList[i];
	  }
	}
      }
    }
    // ServerException is a RemoteException, so callers receive it through their RemoteException
    // handling.
    if(g_replicationManager==null) {
      throw new ServerException("ERROR: NO REPLICATION MANAGER EXIST");
    }
    System.out.println("INFO: PRIMARY REPLICATION MANAGER FOUND ON: "+
	g_replicationManager);
    // The naming factory, provider URL and URL packages here match the settings used by
    // serverAlive and getAccountSessionRemote, so the probe and the real lookup reach the same
    // naming service.
    Properties prop = new Properties();
    prop.put("java.naming.factory.initial",
		"org.jnp.interfaces.NamingContextFactory");
    prop.put("java.naming.provider.url", g_replicationManager);
    prop.put("java.naming.factory.url.pkgs",
		"org.jboss.naming:org.jnp.interfaces");
    Context jndiContext = new InitialContext(prop);

    // This name must match the one probed by replicationManagerAlive, or a manager that passes the
    // probe could still fail here.
    Object ref = jndiContext.lookup("RepManSessionHomeRemote");

    RepManSessionHomeRemote home = (RepManSessionHomeRemote)
       PortableRemoteObject.narrow(ref, RepManSessionHomeRemote.class);
    return home.create();
  }

  /**
   * A server counts as alive when a lookup of the name succeeds; only NamingException is read as
   * down. A null address returns false without contacting anything.
   */
  private static boolean serverAlive(String server, String name) {
    if(server==null) return false;
    Properties prop = new Properties();
    prop.put("java.naming.factory.initial",
		"org.jnp.interfaces.NamingContextFactory");
    prop.put("java.naming.provider.url", server);
    prop.put("java.naming.factory.url.pkgs",
		"org.jboss.naming:org.jnp.interfaces");
    try {
      Context jndiContext = new InitialContext(prop);
      jndiContext.lookup(name);
      return true;
    }
    catch(NamingException ne) {
      return false;
    }
  }

  private static boolean replicationManagerAlive() {
    return serverAlive(g_replicationManager, "RepManSessionHomeRemote");

  }
  private static boolean replicationManagerAlive(String server) {
    return serverAlive(server, "RepManSessionHomeRemote");
  }
  private static boolean appServerAlive() {
    return serverAlive(g_appServer, "AccountsSessionHomeRemote");
  }

  /**
   * Synchronized so that concurrent requests do not interleave updates to the two cached
   * addresses; the manager is consulted only when the app server is unknown or fails its lookup.
   */
  private static synchronized AccountsSessionRemote getAccountSessionRemote()
	throws RemoteException, NamingException, CreateException {
    //Only the replication manager knows the app server,
    //the client knows the replication managers
    if(g_appServer==null || !appServerAlive()) {
      RepManSessionRemote repMan = getRepManSessionRemote();
      // The manager may report no primary, which is turned into the ServerException below.
      g_appServer = repMan.getPrimaryAppServer();
      if(g_appServer==null) {
	throw new ServerException("ERROR: NO APPSERVER EXIST");
      }
    }
    Properties prop = new Properties();
    prop.put("java.naming.factory.initial",
		"org.jnp.interfaces.NamingContextFactory");
    prop.put("java.naming.provider.url", g_appServer);
    prop.put("java.naming.factory.url.pkgs",
		"org.jboss.naming:org.jnp.interfaces");
    Context jndiContext = new InitialContext(prop);
    Object ref = jndiContext.lookup("AccountsSessionHomeRemote");
    AccountsSessionHomeRemote home = (AccountsSessionHomeRemote)
	PortableRemoteObject.narrow(ref,
	AccountsSessionHomeRemote.class);
    // Each call creates a fresh session bean; nothing here keeps or reuses it.
    return home.create();
  }

  /**
   * The time is sent as epoch milliseconds in decimal text; for example, a Date holding 1500 ms
   * becomes "1500".
   */
  public static ResultObject createAccount(String first, String last, String login, String password, int id, Date time)
      throws RemoteException, NamingException, CreateException {
    return getAccountSessionRemote().createAccount(
	first, last, login, password, id, time.getTime()+"");
  }
  /**
   * Same lookup path and timestamp encoding as createAccount; the account is identified by
   * login_name.
   */
  public static ResultObject editAccount(String first, String last, String password,
      String login_name, Date time)
      throws RemoteException, NamingException, CreateException {
    return getAccountSessionRemote().editAccount(
	 first, last, password, login_name, time.getTime()+"");
  }

  public static ResultObject viewAccount(String login_name, Date time)
      throws RemoteException, NamingException, CreateException {
    return getAccountSessionRemote().viewAccount(
	login_name, time.getTime()+"");
  }

  public static ResultObject loginAccount(String login_name, String password, Date time)
      throws RemoteException, NamingException, CreateException {
    return getAccountSessionRemote().loginAccount(
	login_name, password, time.getTime()+"");
  }

  public static ResultObject logoutAccount(String login_name, Date time)
      throws RemoteException, NamingException, CreateException {
    return getAccountSessionRemote().logoutAccount(
	login_name, time.getTime()+"");
  }



  /**
   * Builds a context from the default JNDI environment rather than from the explicit provider
   * settings used above.
   */
  public static Context getInitialContext() throws NamingException {
      return new InitialContext();
  }
}
