/*
 * Handles an edit-account request. perform reads the logged-in name from the session and validates
 * the submitted names and passwords. Only when every check passes does it call editUser, which
 * runs AccountsMethods.editAccount in a timing loop. Validation and update messages are joined
 * into one HTML string separated by <br>. An empty string selects editAccountResult.jsp; anything
 * else goes on the request for error.jsp, together with a title and the page to return to.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import util.ResultObject;

/**
 *  EditAccountAction is the action that edits an account.
 */
public class EditAccountAction extends Action {
  
  /**
   * Set to true by editUser when any call in its loop succeeds; perform resets it before each
   * request.
   */
  private boolean success;
  
  public EditAccountAction()
  {
    super(); 
    success = false;
  }
  public String getName()
  {
    return "editAccount";
  }
  public String perform(
              HttpServletRequest request, 
              HttpServletResponse response)
         throws IOException, ServletException
  {
    HttpSession session = request.getSession(false);
    String login_name = (String)session.getValue("login-name");
    
    // A missing login name means the user is not logged in, so the edit is never attempted.
    if (login_name == null)
      return "loginAccount.jsp";
    
    success = false;
    String error_msg = "";
    String first_name = request.getParameter("firstname");
    String last_name = request.getParameter("lastname");
    String password = request.getParameter("password");
    String password2 = request.getParameter("password2");
    if ((first_name == null) || 
        (first_name.trim().equals("")))
      error_msg = error_msg + "Invalid First Name, Please Re-Enter<br>";
    if ((last_name == null) || 
        (last_name.trim().equals("")))
      error_msg = error_msg + "Invalid Last Name, Please Re-Enter<br>";
    // Both password fields are compared after trimming, so surrounding spaces are ignored; the
    // mismatch message is added only when neither field is blank.
    if ((password == null) || (password2 == null) ||
        (password.trim().equals("")) || (password2.trim().equals("")))
      error_msg = error_msg + "Invalid Password, Please Re-Enter<br>";
    else if (!password.trim().equals(password2.trim()))
      error_msg = error_msg + 
             "Passwords do not match, Please Re-Enter<br>";
    // editUser runs only when validation produced no message, so a bad form never reaches the
    // account bean.
    if (error_msg.equals(""))
    {
      String error = editUser(first_name,last_name,password,
                     login_name);
      error_msg = error_msg + error;
    }
    if (!error_msg.equals(""))
    {
      request.setAttribute("error-msg",error_msg);
      request.setAttribute("error-title","EditAccount Error");
      request.setAttribute("return-page","editAccount.jsp"); 
      return "error.jsp";
    }
    else
      return "editAccountResult.jsp";
  }
  // Calls the account bean repeatedly, writing each call time to a file
  // and printing the max, min and average call times.
  private String editUser(String first, String last,
                 String password,String login_name)
  {
    String error = "";
    BufferedWriter out = null;
    try { 
      // min and max start at opposite extremes so the first measured call replaces both.
      int sum_ms = 0, min_ms = Integer.MAX_VALUE, max_ms = Integer.MIN_VALUE;
      // The same edit is issued 1000 times and each failing call appends its message, so a failure
      // that repeats on every call yields 1000 copies.
      int count = 1000;
      long start, stop ;
      out = new BufferedWriter(new FileWriter("TimeOutput.txt"));
      for(int i=0; i< count; i++) {
        java.sql.Date time = new java.sql.Date(
                Calendar.getInstance().getTimeInMillis());
        start = System.currentTimeMillis() ;
        ResultObject rObj = AccountsMethods.editAccount(first,last,
                     password,login_name,time);
        stop = System.currentTimeMillis() ;
        if (rObj.isError())
          error = error + rObj.getErrorMsg() + "<br>";
        else
          success = true;
          
        // Elapsed milliseconds fit an int for any realistic call; for example, start 5000 and stop
        // 5012 give 12.
        int call_time = (int)(stop - start) ;
        if(call_time < min_ms)
          min_ms = call_time;
       
        if(call_time > max_ms )
          max_ms = call_time;
        sum_ms += call_time ;
        out.write(call_time + "\n");
      }

      System.out.println("Max Call Time: " + max_ms + "ms" ) ;
      System.out.println("Min Call Time: " + min_ms + "ms" ) ;
      // Integer division truncates: a total of 2503 ms over 1000 calls prints 2 ms.
      System.out.println("Average Call Time: " + (sum_ms/count) + "ms" ) ;
      out.close();
    }
    catch (java.rmi.RemoteException re)
    {
      error = error + re.toString() + "<br>";
    }
    catch (javax.naming.NamingException ne)
    {
      ne.printStackTrace();
      error = error + ne.toString() + "<br>";
    }
    catch (javax.ejb.CreateException ce)
    {
      ce.printStackTrace(); 
      error = error + ce.toString() + "<br>";
    }
    catch (java.io.IOException ioe)
    {
      ioe.printStackTrace();
      error = error + ioe.toString() + "<br>";
    }
    finally
    {
      // Closes the writer when an exception skipped the close inside the try; a failure here is
      // ignored so the collected error string is still returned.
      try { if (out != null) out.close(); } catch (java.io.IOException ioe) { }
    }
    return error;
  }
}
