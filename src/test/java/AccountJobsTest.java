/*
 * Drives each account job of the web app through Browser against one BackEnd, started for the
 * whole class on a free local port whose address becomes the only entry of replicationManagerList.
 * Every test makes fresh Browser users and its own login names, because the back end keeps each
 * account made by earlier tests until the class ends. Results are checked by the page Controller
 * forwards to and by the request attributes and session values Browser records; some tests instead
 * read the HTML that the CreateAccount and ViewAccount servlets write themselves. Two tests run a
 * second request partway through a first one, to check that concurrent users keep to their own
 * values.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The jobs of the web app against the stand-in back end, one short test a job, then the rules. */
class AccountJobsTest {
   /**
    * Shared by all tests; it is started once in startBackEnd and stopped in stopBackEnd, so a
    * login name used by one test stays taken for the others.
    */
   private static BackEnd backEnd;
   private static int port;

   @BeforeAll
   static void startBackEnd() throws Exception {
      port = Browser.freePort();
      // The null app server passed below makes the replication manager name this same address as
      // primary, so the names and the account bean share one port.
      System.setProperty("replicationManagerList", "127.0.0.1:" + port);
      backEnd = BackEnd.start(port, null);
   }

   @AfterAll
   static void stopBackEnd() throws Exception {
      backEnd.stop();
   }

   /**
    * Creates an account under login as Ann Lee with password pw, then logs in, failing the test
    * unless both reach their result pages; callers must pass a login no other test uses, since
    * creating a taken name goes to the error page instead.
    */
   private static Browser loggedIn(String login) throws Exception {
      Browser user = new Browser();
      assertEquals("/createAccountResult.jsp", user.createAccount("Ann", "Lee", login, "pw"));
      assertEquals("/loginAccountResult.jsp", user.post("/LoginAccount.do", "loginname", login, "password", "pw"));
      return user;
   }

   /** Starts request as a second user at the same moment, and gives it a second to finish. */
   private static void meanwhile(Callable<?> request) {
      // An exception from request is rethrown only inside the other thread, where it ends that
      // thread without failing the test; the one-second join keeps a stuck request from hanging
      // the caller, which then carries on either way.
      Thread other = new Thread(() -> {
	 try { request.call(); } catch (Exception e) { throw new RuntimeException(e); }
      });
      other.start();
      try { other.join(1000); } catch (InterruptedException e) { throw new RuntimeException(e); }
   }

   @Test
   void homePageAndUnknownPath() throws Exception {
      Browser user = new Browser();
      // A path Controller does not know is answered with sendError 404, which post reports as
      // "404".
      assertEquals("/index.jsp", user.post("/index.html"));
      assertEquals("404", user.post("/Nothing.do"));
   }

   @Test
   void createThenLogInShowsFullName() throws Exception {
      Browser user = new Browser();
      assertEquals("/createAccount.jsp", user.post("/CreateAccount.view"));
      assertEquals("/createAccountResult.jsp", user.createAccount("Ann", "Lee", "create", "pw"));
      assertEquals("/loginAccount.jsp", user.post("/LoginAccount.view"));
      assertEquals("/loginAccountResult.jsp", user.post("/LoginAccount.do", "loginname", "create", "password", "pw"));
      assertEquals("Ann Lee", user.attributes.get("full-name"));
      assertEquals("create", user.session.get("login-name"));
      // Posting a login again from a session that is already logged in goes back to the login
      // form, not the result page.
      assertEquals("/loginAccount.jsp", user.post("/LoginAccount.do", "loginname", "create", "password", "pw"));

      // A second login that runs while the first is storing its session keeps to its own name.
      Browser ann = new Browser(), bo = new Browser();
      // Bo's account must exist beforehand so the login started inside the overridden put really
      // reaches the back end.
      bo.createAccount("Bo", "Ng", "bo", "pw");
      // Ann's session map starts Bo's login at the moment Ann's login stores login-name; the
      // assertion below fails if Bo's values leak into what Ann's login stores afterwards.
      ann.session = new HashMap<>() {
	 public Object put(String key, Object value) {
	    if (key.equals("login-name"))
	       meanwhile(() -> bo.post("/LoginAccount.do", "loginname", "bo", "password", "pw"));
	    return super.put(key, value);
	 }
      };
      ann.post("/LoginAccount.do", "loginname", "create", "password", "pw");
      assertEquals("Ann Lee", ann.session.get("full-name"));
   }

   @Test
   void createFormListsEveryBadField() throws Exception {
      Browser user = new Browser();
      // An empty post makes every field invalid; messages come in the fixed order customer ID,
      // phone, first name, last name, login, password, each ending in <br>, and return-page names
      // the form to go back to.
      assertEquals("/error.jsp", user.post("/CreateAccount.do"));
      assertEquals("Invalid Customer ID, Please Re-Enter<br>Invalid Phone Number, Please Re-Enter<br>"
	 + "Invalid First Name, Please Re-Enter<br>Invalid Last Name, Please Re-Enter<br>"
	 + "Invalid Login Name Please Re-Enter<br>Invalid Password, Please Re-Enter<br>",
	 user.attributes.get("error-msg"));
      assertEquals("createAccount.jsp", user.attributes.get("return-page"));
      // SSN parts 123 and 4 with no ssn_post make the customer ID invalid, phone_post 45x7 holds a
      // letter, and passwords x and y differ; the filled names and login add no lines.
      assertEquals("/error.jsp", user.post("/CreateAccount.do", "firstname", "A", "lastname", "B",
	 "loginname", "c", "password", "x", "password2", "y", "ssn_pre", "123", "ssn_middle", "4",
	 "phone_area", "555", "phone_pre", "123", "phone_post", "45x7"));
      assertEquals("Invalid Customer ID, Please Re-Enter<br>Invalid Phone Number, Please Re-Enter<br>"
	 + "Passwords do not match, Please Re-Enter<br>", user.attributes.get("error-msg"));
   }

   @Test
   void backEndErrorsReachErrorPage() throws Exception {
      Browser user = new Browser();
      user.createAccount("Ann", "Lee", "taken", "pw");
      // A second create under the taken login is refused by the back end, and its message reaches
      // error-msg.
      assertEquals("/error.jsp", user.createAccount("Bo", "Ng", "taken", "pw"));
      assertTrue(((String) user.attributes.get("error-msg")).contains("already exists"));
      assertEquals("/error.jsp", user.post("/LoginAccount.do", "loginname", "taken", "password", "bad"));
      // Back-end login errors start error-msg with the back end's text followed by <br>, and a
      // failed login stores no login-name in the session.
      assertTrue(((String) user.attributes.get("error-msg")).startsWith("Wrong Password<br>"));
      assertEquals("/error.jsp", user.post("/LoginAccount.do", "loginname", "nobody", "password", "pw"));
      assertTrue(((String) user.attributes.get("error-msg")).startsWith("Unknown Login Name"));
      assertNull(user.session.get("login-name"));

      // With the account bean gone from the app server, create, login and edit all fail.
      Browser editor = loggedIn("editor");
      Properties prop = new Properties();
      prop.put(Context.PROVIDER_URL, "127.0.0.1:" + port);
      Context names = new InitialContext(prop);
      // The bean is fetched before unbinding so the finally block can bind the very same object
      // back; otherwise every later test in the class would find no account server.
      Object bean = names.lookup("AccountsSessionHomeRemote");
      names.unbind("AccountsSessionHomeRemote");
      try {
	 String notBound = "AccountsSessionHomeRemote not bound<br>";
	 assertEquals("/error.jsp", user.createAccount("Cy", "Ho", "new", "pw"));
	 assertTrue(((String) user.attributes.get("error-msg")).endsWith(notBound));
	 // The CreateAccount servlet shows the same naming error inside the page it writes itself.
	 assertTrue(user.html(new CreateAccount(), "firstname", "Cy", "lastname", "Ho", "loginname", "new",
	    "password", "x", "password2", "x", "ssn_pre", "111", "ssn_middle", "22", "ssn_post", "3333")
	    .contains(notBound));
	 assertEquals("/error.jsp", user.post("/LoginAccount.do", "loginname", "taken", "password", "bad"));
	 assertNull(user.session.get("login-name"));
	 assertEquals("/error.jsp", editor.post("/EditAccount.do", "firstname", "Cy", "lastname", "Ho",
	    "password", "x", "password2", "x"));
	 assertTrue(((String) editor.attributes.get("error-msg")).endsWith(notBound));
      } finally {
	 names.bind("AccountsSessionHomeRemote", bean);
      }
   }

   @Test
   void createAccountServlet() throws Exception {
      Browser user = new Browser();
      // CreateAccount writes its own result page, so html returns the written text; the following
      // login through Controller shows both reach the same back end.
      String page = user.html(new CreateAccount(), "firstname", "Bo", "lastname", "Ng", "loginname",
	 "servlet", "password", "x", "password2", "x", "ssn_pre", "111", "ssn_middle", "22", "ssn_post", "3333");
      assertTrue(page.contains("Create Client Successful!"), page);
      assertEquals("/loginAccountResult.jsp", user.post("/LoginAccount.do", "loginname", "servlet", "password", "x"));
      // Without firstname and loginname, with ssn_post 33a3 and passwords x and y, the page lists
      // customer ID, first name, login and password mismatch in that order; no phone line appears
      // here, though the Controller form with no phone fields reports one.
      page = user.html(new CreateAccount(), "lastname", "Ng", "password", "x", "password2", "y",
	 "ssn_pre", "111", "ssn_middle", "22", "ssn_post", "33a3");
      assertTrue(page.contains("Invalid Customer ID, Please Re-Enter<br>Invalid First Name, Please Re-Enter<br>"
	 + "Invalid Login Name Please Re-Enter<br>Passwords do not match, Please Re-Enter<br>"), page);
   }

   @Test
   void viewLoggedInAccount() throws Exception {
      Browser user = new Browser();
      // With no login-name in the session, the view goes to errorLoginAccount.jsp.
      assertEquals("/errorLoginAccount.jsp", user.post("/ViewAccount.do"));
      user = loggedIn("view");
      assertEquals("/viewAccountResult.jsp", user.post("/ViewAccount.do"));
      assertEquals("Ann Lee", user.attributes.get("full-name"));
   }

   @Test
   void viewAccountServlet() throws Exception {
      Browser user = loggedIn("viewer");
      // The page shows the login and the back end's full name in exactly this HTML.
      assertTrue(user.html(new ViewAccount(), "loginname", "viewer").contains("Login Name(viewer) </font></p>\n"
	 + "<p align=\"center\"><font size=\"5\" color=\"#000080\">Name: Ann Lee"));
      assertTrue(user.html(new ViewAccount(), "loginname", "nobody").contains("Unknown Login Name nobody"));
      assertTrue(user.html(new ViewAccount()).contains("Invalid Login Name"));
      // A second view that runs while the first writes its page does not change the first's error.
      ViewAccount servlet = new ViewAccount() {
	 public String viewAccount(String login_name) {
	    String name = super.viewAccount(login_name);
	    if (login_name.equals("first")) meanwhile(() -> user.html(this, "loginname", "second"));
	    return name;
	 }
      };
      String page = user.html(servlet, "loginname", "first");
      assertTrue(page.contains("Unknown Login Name first<br>") && !page.contains("second"), page);
   }

   @Test
   void editLoggedInAccount() throws Exception {
      Browser user = new Browser();
      // Both the edit form and its post need a logged-in session.
      assertEquals("/errorLoginAccount.jsp", user.post("/EditAccount.view"));
      assertEquals("/errorLoginAccount.jsp", user.post("/EditAccount.do"));
      user = loggedIn("edit");
      assertEquals("/editAccount.jsp", user.post("/EditAccount.view"));
      // A blank first name counts as invalid, and p2 against p3 adds the mismatch line.
      assertEquals("/error.jsp", user.post("/EditAccount.do", "firstname", " ", "lastname", "Li",
	 "password", "p2", "password2", "p3"));
      assertEquals("Invalid First Name, Please Re-Enter<br>Passwords do not match, Please Re-Enter<br>",
	 user.attributes.get("error-msg"));
      assertEquals("/editAccountResult.jsp", user.post("/EditAccount.do", "firstname", "Anne",
	 "lastname", "Li", "password", "p2", "password2", "p2"));
      // The view after the edit shows the new names, and a fresh browser logs in with the new
      // password p2, so the edit reached the back end.
      user.post("/ViewAccount.do");
      assertEquals("Anne Li", user.attributes.get("full-name"));
      assertEquals("/loginAccountResult.jsp", new Browser().post("/LoginAccount.do", "loginname", "edit", "password", "p2"));
   }

   @Test
   void logOut() throws Exception {
      Browser user = loggedIn("logout");
      // Logout forwards to application.jsp and removes login-name, so a view afterwards is refused
      // like one that never logged in.
      assertEquals("/application.jsp", user.post("/LogoutAccount.do"));
      assertNull(user.session.get("login-name"));
      assertEquals("/errorLoginAccount.jsp", user.post("/ViewAccount.do"));
   }
}
