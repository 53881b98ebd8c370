/*
 * Servlet that writes an HTML page showing the login name from the request parameter and the
 * account name looked up for it. service calls viewAccount, which makes a single
 * AccountsMethods.viewAccount call and stores any failure text in the shared error field. The page
 * then shows either the escaped name with a home link, or the error text with a link back.
 */
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import util.ResultObject;

public class ViewAccount extends HttpServlet {
  public void doPost(HttpServletRequest request, 
          HttpServletResponse response)
    throws IOException, ServletException
  {
    doGet(request,response); 
  }

  public void doGet(HttpServletRequest request,
         HttpServletResponse response) 
    throws IOException, ServletException
  {
    // HttpServlet's generic dispatch calls this overriding service directly, so every request
    // method lands there whether or not these methods run.
    service(request,response); 
  }

  /**
   * Per-instance message buffer filled by viewAccount and read while rendering; service is
   * synchronized and clears it first so text from an earlier request is not shown.
   */
  String error = "";

  public synchronized void service(HttpServletRequest request, HttpServletResponse response)
  throws IOException,ServletException 
  {
    error = "";
    
    String login_name = request.getParameter("loginname");
    
    // The lookup runs even when the parameter is absent; the null case is detected only when the
    // page is built.
    String userName = viewAccount(login_name);
    
    
    response.setContentType("text/html");
    PrintWriter out = response.getWriter();
    out.println("<html>");
    out.println("<head>");
    out.println("<title>View Account</title>");
    out.println("</head>");
    out.println("<body>");

    String input = "";
    input += 
     "<p align=\"center\"><font size=\"5\" color=\"#000080\">";
    if (login_name == null)
    {
            input += "Invalid Login Name </font></p>";
            out.println(input);
     }
     else
     {
            input += "Login Name(" + escapeHtml(login_name) + ") </font></p>";
            out.println(input);
            input = "";
            input += 
    "<p align=\"center\"><font size=\"5\" color=\"#000080\">";
            // A null or empty name means the lookup produced nothing, so the error text and the
            // back link are shown instead.
            if ((userName != null) && (userName.length()>0))
            {
                input += "Name: " + escapeHtml(userName) 
                      + " </font></p>";
                input += 
     "<p align=\"center\"><a href=index.jsp>Go to Home</a></p>";
            }
            else
            {
                input +=
            "<p align=\"center\"><font size=\"2\" color=\"red\">";
                input += error;
                input += "</font></p>";
                input += 
     "<p align=\"center\"><a href=createAccount.jsp>Go Back</a></p>";
            }
            out.println(input);
    }
    out.println("</body>");
    out.println("</html>");     
  }

  // Escapes HTML special characters so user-supplied text is shown as text.
  private static String escapeHtml(String s)
  {
    // Each character is copied or replaced by its entity; for example, a<b&c becomes a&lt;b&amp;c.
    // Callers pass only non-null strings.
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      switch (c)
      {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
  
  public String viewAccount(String login_name)
  {
    String name = null;
    try 
    { 
      java.sql.Date time = new java.sql.Date(
                Calendar.getInstance().getTimeInMillis());
      ResultObject rObj = AccountsMethods.viewAccount(login_name,time);
      if (rObj.isError())
        error = error + rObj.getErrorMsg() + "<br>";
      else
        name = ((String)rObj.getResult()).trim();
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
    return name;
  }
 /**
  * Builds a JNDI initial context from the environment's default settings.
  */
 public static Context getInitialContext() throws NamingException 
    {
   
    return new InitialContext();
  }
}
