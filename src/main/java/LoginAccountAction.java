/*
 * Logs a user in. If the session already holds a login name, perform reuses the stored full name
 * without contacting the account bean. Otherwise it validates the submitted login name and
 * password, and loginUser calls AccountsMethods.loginAccount ten times. loginUser keeps the
 * trimmed full name from the last successful call in full_name. On success both names are written
 * to the session and the full name to the request; any message sends the user to error.jsp.
 */
import java.io.IOException;
import java.util.Calendar;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import util.ResultObject;

public class LoginAccountAction extends Action {
  /**
   * Shared between perform and loginUser across calls on this instance; perform is synchronized so
   * one request's name is not read by another.
   */
  private String full_name;
  public LoginAccountAction()
  {
    super();
    full_name = null;
  }
  
  public String getName()
  {
    return "loginAccount";
  }
  public synchronized String perform(
            HttpServletRequest request, 
            HttpServletResponse response)
       throws IOException, ServletException
  {
    String error_msg = "";
    HttpSession session = request.getSession(false);
    String login_name=(String)session.getValue("login-name");
    if (login_name == null)
    {
      login_name = request.getParameter("loginname");
      String password = request.getParameter("password");
      // Unlike the edit action, these checks do not trim, so a value made only of spaces passes.
      if (login_name == null || login_name.equals(""))
        error_msg = error_msg + 
                "Invalid Login Name, Please Re-Enter<br>";
      if (password == null || password.equals(""))
        error_msg = error_msg + 
                    "Invalid Password, Please Re-Enter<br>";
    
      if (error_msg.equals(""))
      {
        error_msg = error_msg + loginUser(login_name,password);
      }
    }
    else 
      full_name = (String)session.getValue("full-name");
      
    if (!error_msg.equals(""))
    {
      request.setAttribute("error-msg",error_msg);
      request.setAttribute("error-title","LoginAccount Error");
      request.setAttribute("return-page","loginAccount.jsp"); 
      return "error.jsp";
    }
    else
    {
      // The session's login name is what the other actions check to decide whether the user is
      // logged in.
      session.putValue("login-name",login_name);
      session.putValue("full-name",full_name);
      request.setAttribute("full-name",full_name);
      return "loginAccountResult.jsp";
    }
  }
  
  // Calls the account bean repeatedly and prints the call timings.
  private String loginUser(String login_name, String password)
  {
    String error = "";
    try { 
      int sum_ms = 0, min_ms = Integer.MAX_VALUE, max_ms = Integer.MIN_VALUE;
      int count = 10;
      for(int i=0; i< count; i++) {
        java.sql.Date time = new java.sql.Date(
                Calendar.getInstance().getTimeInMillis());
        long start = System.currentTimeMillis() ;
        ResultObject rObj = AccountsMethods.loginAccount(login_name,
                      password,time);
        long stop = System.currentTimeMillis() ;
        // A failing call appends its message while a success overwrites full_name, so with mixed
        // results both can be set; perform then still treats the login as failed.
        if (rObj.isError())
          error = error + rObj.getErrorMsg() + "<br>";
        else
          full_name = ((String)rObj.getResult()).trim();
        
        int call_time = (int)(stop - start) ;
        if(call_time < min_ms)
          min_ms = call_time;
       
        if(call_time > max_ms )
          max_ms = call_time;
       
        sum_ms += call_time ;
        
        // Prints each pass's index and elapsed time, so the ten individual timings appear before
        // the summary.
        System.out.println("i: " + i + " time= " + call_time + "ms" ) ;
      }      
      
      System.out.println("Max Call Time: " + max_ms + "ms" ) ;
      System.out.println("Min Call Time: " + min_ms + "ms" ) ;
      System.out.println("Average Call Time: " + (sum_ms/count) + "ms" ) ;
      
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
    return error;
  }
}
