/*
 * Action registered under "createAccount" that validates the account form, including a three-part
 * phone number, and creates the account through AccountsMethods. Instead of writing HTML it
 * returns a page name for Controller to forward to. On failure it stores the message, a title and
 * a return page as request attributes and returns error.jsp.
 */
import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.Date;
import java.util.Calendar;

import javax.ejb.CreateException;
import javax.naming.NamingException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import util.ResultObject;

public class CreateAccountAction extends Action {

   /**
    * Controller dispatches /CreateAccount.do by this exact string.
    */
   public String getName() { return "createAccount"; }

   public String perform(HttpServletRequest request,
	HttpServletResponse response)
	throws IOException, ServletException {
      request.getSession(false);
      String error_msg = "";
      String first_name = request.getParameter ("firstname");
      String last_name = request.getParameter ("lastname");
      String login_name = request.getParameter ("loginname");
      String password = request.getParameter ("password");
      String password2 = request.getParameter ("password2");
      int customer_id = -1;
      String ssn_pre = request.getParameter ("ssn_pre");
      String ssn_middle = request.getParameter ("ssn_middle");
      String ssn_post = request.getParameter ("ssn_post");

      String phone_area = request.getParameter ("phone_area");
      String phone_pre = request.getParameter ("phone_pre");
      String phone_post = request.getParameter ("phone_post");
      // Held as a long because ten digits can exceed the int range; for example,
      // "212"+"555"+"0123" gives 2125550123, which is above 2147483647.
      long phone_number = -1;
      // The ID parts need 3, 2 and 4 characters after trimming; the first failing part adds a
      // single message.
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
	      String ssn = ssn_pre+ssn_middle+ssn_post;
	      customer_id = Integer.parseInt(ssn);
            }
            catch(Exception e) {
	      error_msg += "Invalid Customer ID, Please Re-Enter<br>";
	    }
	  }
        }
      }
      // The phone parts need 3, 3 and 4 characters after trimming, with the same one-message rule
      // and a parse failure caught below.
      if(phone_area==null || phone_area.trim().length()!=3) {
	error_msg += "Invalid Phone Number, Please Re-Enter<br>";
      }
      else {
        if(phone_pre==null || phone_pre.trim().length()!=3) {
          error_msg += "Invalid Phone Number, Please Re-Enter<br>";
        }
        else {
          if(phone_post==null || phone_post.trim().length()!=4) {
	    error_msg += "Invalid Phone Number, Please Re-Enter<br>";
	  }
          else {
            try {
	      String phone = phone_area+phone_pre+phone_post;
	      phone_number = Long.parseLong(phone);
            }
            catch(Exception e) {
	      error_msg += "Invalid Phone Number, Please Re-Enter<br>";
	    }
	  }
        }
      }
      // These checks run whatever happened above, so messages add up; a bad ID with an empty first
      // name yields two lines.
      if(first_name==null || first_name.equals(""))
	error_msg += "Invalid First Name, Please Re-Enter<br>";
      if(last_name==null || last_name.equals(""))
	error_msg += "Invalid Last Name, Please Re-Enter<br>";
      if(login_name==null || login_name.equals(""))
	error_msg += "Invalid Login Name Please Re-Enter<br>";
      if(password==null || password2==null ||
		password.equals("") || password2.equals(""))
	error_msg += "Invalid Password, Please Re-Enter<br>";
      else if(!password.equals(password2))
	error_msg += "Passwords do not match, Please Re-Enter<br>";

      // The remote error text is appended without the "Error: " prefix that CreateAccount adds.
      if(error_msg.equals("")) {
        error_msg += createUser (first_name, last_name, login_name, password, customer_id);
      }

      if(!error_msg.equals("")) {
	// error.jsp reads these attributes, and return-page sends the user back to the form.
	request.setAttribute("error-msg", error_msg);
	request.setAttribute("error-title", "CreateAccount Error");
        request.setAttribute("return-page","createAccount.jsp");
	return "error.jsp";
      }
      return "createAccountResult.jsp";
   }

    /*
     *	Method that creates a user.
     */
    private String createUser (String first,
                              String last,
                              String login,
                              String password, int id)
    {
      String error = "";
      try {
        // The timestamp is taken at call time and passed on as milliseconds.
        Date time = new Date(Calendar.getInstance ().getTimeInMillis ());
	ResultObject rObj = AccountsMethods.createAccount(
			first, last, login, password, id, time);
	if(rObj.isError()) {
	  error += rObj.getErrorMsg()+"<br>";
	}
      }
      catch(RemoteException re) {
	error += re.toString()+"<br>";
      }
      catch(NamingException ne) {
	ne.printStackTrace();
	error += ne.toString()+"<br>";
      }
      catch(CreateException ce) {
	ce.printStackTrace();
	error += ce.toString()+"<br>";
      }
      return error;
    }
}
