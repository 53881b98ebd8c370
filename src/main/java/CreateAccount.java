/*
 * Standalone servlet that validates an account-creation form, creates the account through
 * AccountsMethods when every field passes, and writes the resulting HTML page itself. Validation
 * appends each problem to one message string, and an empty string marks success both for
 * validation and for the remote call. doPost and doGet both end in service.
 */
import java.io.IOException;
import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.sql.Date;
import java.util.Calendar;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import util.ResultObject;

public class CreateAccount extends HttpServlet {

	/**
	 * Because service is overridden, the container's dispatch reaches it directly; doPost and
	 * doGet only run when called explicitly.
	 */
	public void doPost (HttpServletRequest request,
				  HttpServletResponse response)
	throws IOException, ServletException
	{
		doGet(request, response);
	}
    public void doGet (HttpServletRequest request,
                    HttpServletResponse response)
               throws IOException, ServletException
    {
	service(request, response);
    }

    public void service (HttpServletRequest request,
                    HttpServletResponse response)
               throws IOException, ServletException
    {
      String error_msg = "";
      String first_name = request.getParameter ("firstname");
      String last_name = request.getParameter ("lastname");
      String login_name = request.getParameter ("loginname");
      String password = request.getParameter ("password");
      String password2 = request.getParameter ("password2");
      // Remains -1 when the ID fails validation, but in that case error_msg is non-empty and no
      // account is created.
      int customer_id = -1;
      String ssn_pre = request.getParameter ("ssn_pre");
      String ssn_middle = request.getParameter ("ssn_middle");
      String ssn_post = request.getParameter ("ssn_post");
      // The three ID parts are checked as 3, 2 and 4 characters after trimming. Only the first
      // failing part adds a message, so a bad ID always produces exactly one line.
      if(ssn_pre==null || ssn_pre.trim().length()!=3) {
	error_msg += "Invalid Customer ID, Please Re-Enter<br>";
      }
      else {
	if(ssn_middle==null || ssn_middle.trim().length()!=2) {
	  error_msg += "Invalid Customer ID, Please Re-Enter<br>";
	}
	else {
	  if(ssn_post==null || ssn_post.trim().length()!=4) {
	    error_msg += "Invalid Customer ID, Please Re-Enter<br>";
	  }
	  else {
	    try {
	      // The parts are joined untrimmed, so " 12" passes the length check above but makes
	      // parseInt fail, which gives the same message.
	      String ssn = ssn_pre+ssn_middle+ssn_post;
	      // Nine digits always fit in an int, and leading zeros are dropped: "001"+"02"+"0003"
	      // gives 1020003. Non-digits throw and are caught below.
	      customer_id = Integer.parseInt(ssn);
	    }
	    catch(Exception e) {
	      error_msg += "Invalid Customer ID, Please Re-Enter<br>";
	    }
	  }
        }
      }
      // The name checks do not trim, so a value of only spaces passes.
      if(first_name==null || first_name.equals("")) {
	error_msg += "Invalid First Name, Please Re-Enter<br>";
      }
      if(last_name==null || last_name.equals("")) {
	error_msg += "Invalid Last Name, Please Re-Enter<br>";
      }
      if(login_name==null || login_name.equals("")) {
	error_msg += "Invalid Login Name Please Re-Enter<br>";
      }
      // Both password fields must be present and non-empty before they are compared; a mismatch is
      // reported only when both are filled.
      if(password==null || password2==null ||
		password.equals("") || password2.equals("")) {
	error_msg += "Invalid Password, Please Re-Enter<br>";
      }
      else if(!password.equals(password2)) {
	error_msg += "Passwords do not match, Please Re-Enter<br>";
      }

      // The remote create runs only when every check above has passed.
      if(error_msg.equals("")) {
        String error = createUser (first_name, last_name, login_name, password,customer_id);
	if(!error.equals("")) {
	  error_msg += "Error: "+error+"<br>";
        }
      }

      // The title and body are chosen by whether error_msg is empty; the messages are written
      // as-is, including their <br> tags.
      response.setContentType ("text/html");
      PrintWriter out = response.getWriter ();
      out.println("<html>");
      out.println("<head>");
      if(error_msg.equals(""))
	out.println("<title>Create Client Successful</title>");
      else
	out.println("<title>Create Client Error</title>");
      out.println("</head>");
      out.println("<body>");
      if(error_msg.equals("")) {
	out.println("<p align=\"center\"><font size=\"5\" color=\"#000080\">Create Client Successful!</font></p>");
	out.println("<p align=\"center\"><a href=index.jsp>Go to Home</a></p>");
      }
      else {
	out.println("<p align=\"center\"><font size=\"2\" color=\"red\">");
	out.println(error_msg);
	out.println("</font></p>");
	out.println("<p align=\"center\"><a href=createAccount.jsp>Go Back</a></p>");
      }
      out.println("</body>");
      out.println("</html>");
    }

    /*
     *	Method that creates a user.
     */
    public String createUser (String first,
                              String last,
                              String login,
                              String password, int id)
    {
      // A RemoteException, NamingException or CreateException, or an error result, is returned as
      // text ending in <br>. An empty string means no error text was produced.
      String error = "";
      try {
        // The account is stamped with the current time at the moment of the call.
        Date time = new Date(Calendar.getInstance ().getTimeInMillis ());
	ResultObject rObj = AccountsMethods.createAccount(first, last, login, password, id, time);
	if(rObj.isError()) {
	  error += rObj.getErrorMsg()+"<br>";
	}
      }
      catch(RemoteException re) {
	error += re.toString()+"<br>";
      }
      catch(NamingException ne) {
	// NamingException and CreateException also print a stack trace; all three exception types add
	// their text to the returned message.
	ne.printStackTrace();
	error += ne.toString()+"<br>";
      }
      catch(CreateException ce) {
	ce.printStackTrace();
	error += ce.toString()+"<br>";
      }
      return error;
    }

    public static Context getInitialContext() throws NamingException {
      return new InitialContext();
    }
}
