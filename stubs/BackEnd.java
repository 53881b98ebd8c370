/*
 * STAND-IN for the back end of the accounts web tier: the replication manager and the EJB
 * application server with its AccountsSession bean, which can't be had here. It starts the real jnp
 * naming server on 127.0.0.1 and binds there a replication manager, whose getPrimaryAppServer()
 * answers this program's own address (or the one given), and an account server that keeps the
 * accounts in memory.
 *
 * Run: mvn test-compile exec:java [-Dexec.args="PORT [APP_SERVER_HOST:PORT]"]  (port 1099 when none)
 */
import com.titan.accounts.AccountsSessionHomeRemote;
import com.titan.accounts.AccountsSessionRemote;
import com.titan.manager.RepManSessionHomeRemote;
import com.titan.manager.RepManSessionRemote;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.Remote;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.jnp.server.Main;
import org.jnp.server.NamingBeanImpl;

import util.ResultObject;

public class BackEnd {

   private static final RMIServerSocketFactory LOOPBACK =
	port -> new ServerSocket(port, 0, InetAddress.getLoopbackAddress());

   private final NamingBeanImpl names = new NamingBeanImpl();
   private final Main naming = new Main();
   private final Remote[] exported;

   public static void main(String[] args) throws Exception {
      int port = args.length > 0 ? Integer.parseInt(args[0]) : 1099;
      start(port, args.length > 1 ? args[1] : null);
      System.out.println("Stand-in back end listening on 127.0.0.1:" + port);
      Thread.currentThread().join();
   }

   /** Starts a naming server on 127.0.0.1:port holding a replication manager and an account server. */
   public static BackEnd start(int port, String appServer) throws Exception {
      return new BackEnd(port, appServer == null ? "127.0.0.1:" + port : appServer);
   }

   private BackEnd(int port, String appServer) throws Exception {
      System.setProperty("java.rmi.server.hostname", "127.0.0.1");
      // The naming bean sets up its java: context through a default InitialContext on this JVM.
      System.setProperty("java.naming.factory.initial", "org.jnp.interfaces.NamingContextFactory");
      System.setProperty("java.naming.factory.url.pkgs", "org.jboss.naming:org.jnp.interfaces");
      names.setUseGlobalService(false); // each stand-in keeps its own names
      names.start();
      naming.setNamingInfo(names);
      naming.setPort(port);
      naming.setBindAddress("127.0.0.1");
      naming.setRmiBindAddress("127.0.0.1");
      naming.start();
      exported = new Remote[] {new ReplicationManager(appServer), new Accounts()};
      Properties prop = new Properties();
      prop.put("java.naming.factory.initial", "org.jnp.interfaces.NamingContextFactory");
      prop.put("java.naming.provider.url", "127.0.0.1:" + port);
      Context context = new InitialContext(prop);
      context.bind("RepManSessionHomeRemote", UnicastRemoteObject.exportObject(exported[0], 0, null, LOOPBACK));
      context.bind("AccountsSessionHomeRemote", UnicastRemoteObject.exportObject(exported[1], 0, null, LOOPBACK));
   }

   /** Stops answering: the naming server and both beans go away. */
   public void stop() throws Exception {
      naming.stop(); // closes the bootstrap socket but leaves the naming server exported
      UnicastRemoteObject.unexportObject(names.getNamingInstance(), true);
      names.stop();
      for (Remote r : exported)
	 UnicastRemoteObject.unexportObject(r, true);
   }

   /** The replication manager: it names one app server as the primary. */
   static class ReplicationManager implements RepManSessionHomeRemote, RepManSessionRemote {
      private final String appServer;

      ReplicationManager(String appServer) { this.appServer = appServer; }

      public RepManSessionRemote create() { return this; }

      public String getPrimaryAppServer() { return appServer; }
   }

   /** The account server: accounts by login name, each {first, last, password, customer ID}. */
   static class Accounts implements AccountsSessionHomeRemote, AccountsSessionRemote {
      private final Map<String, String[]> accounts = new HashMap<>();

      public AccountsSessionRemote create() { return this; }

      public synchronized ResultObject createAccount(String first, String last, String login,
	    String password, int id, String time) {
	 if (accounts.containsKey(login))
	    return new ResultObject(true, "Login Name " + login + " already exists", null);
	 accounts.put(login, new String[] {first, last, password, String.valueOf(id)});
	 return new ResultObject(false, null, login);
      }

      public synchronized ResultObject editAccount(String first, String last, String password,
	    String login_name, String time) {
	 String[] account = accounts.get(login_name);
	 if (account == null) return unknown(login_name);
	 account[0] = first;
	 account[1] = last;
	 account[2] = password;
	 return fullName(account);
      }

      public synchronized ResultObject viewAccount(String login_name, String time) {
	 String[] account = accounts.get(login_name);
	 return account == null ? unknown(login_name) : fullName(account);
      }

      public synchronized ResultObject loginAccount(String login_name, String password, String time) {
	 String[] account = accounts.get(login_name);
	 if (account == null) return unknown(login_name);
	 if (!account[2].equals(password))
	    return new ResultObject(true, "Wrong Password", null);
	 return fullName(account);
      }

      public synchronized ResultObject logoutAccount(String login_name, String time) {
	 return accounts.containsKey(login_name) ? new ResultObject(false, null, login_name)
	    : unknown(login_name);
      }

      private static ResultObject unknown(String login_name) {
	 return new ResultObject(true, "Unknown Login Name " + login_name, null);
      }

      private static ResultObject fullName(String[] account) {
	 return new ResultObject(false, null, account[0] + " " + account[1]);
      }
   }
}
