/*
 * Checks how the web tier picks a replication manager from a comma-separated
 * replicationManagerList: nothing listens on the first address, so the next live one is used, and
 * a warning is printed when more than one answers. Stopping that manager moves later calls to the
 * next, whose separate empty account map makes the earlier login unknown; with none left the error
 * page carries a no-manager message.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/** Finding the back end: the first live replication manager of the list, again when it stops. */
class BackEndDiscoveryTest {

   @Test
   void firstLiveManagerThenTheNextThenNone() throws Exception {
      // freePort releases each socket before returning, so nothing listens on down.
      int down = Browser.freePort(), first = Browser.freePort(), second = Browser.freePort();
      System.setProperty("replicationManagerList",
	 "127.0.0.1:" + down + ",127.0.0.1:" + first + ",127.0.0.1:" + second);
      BackEnd firstBackEnd = BackEnd.start(first, null), secondBackEnd = BackEnd.start(second, null);
      Browser user = new Browser();
      // System.out is replaced only around the first call and restored in finally, so the warning
      // can be captured without losing later output.
      PrintStream out = System.out;
      ByteArrayOutputStream printed = new ByteArrayOutputStream();
      System.setOut(new PrintStream(printed, true));
      try {
	 assertEquals("/createAccountResult.jsp", user.createAccount("Ann", "Lee", "ann", "pw"));
      } finally {
	 System.setOut(out);
      }
      assertTrue(printed.toString().contains("WARN: MULTIPLE REPLICATION MANAGERS WORKING"));

      firstBackEnd.stop();
      assertEquals("/error.jsp", user.post("/LoginAccount.do", "loginname", "ann", "password", "pw"));
      assertTrue(((String) user.attributes.get("error-msg")).startsWith("Unknown Login Name ann"));

      secondBackEnd.stop();
      assertEquals("/error.jsp", user.createAccount("Ann", "Lee", "ann", "pw"));
      assertEquals("java.rmi.ServerException: ERROR: NO REPLICATION MANAGER EXIST<br>",
	 user.attributes.get("error-msg"));
   }
}
