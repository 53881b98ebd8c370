/*
 * Front-controller servlet that maps each servlet path either to a fixed JSP page or to a
 * registered Action handler. The choice depends on whether the session holds a login name. init
 * registers the five handlers before any request arrives, doPost defers to doGet, and doGet picks
 * a page, then forwards to it or sends 404.
 */
import java.io.IOException;
import java.util.Random;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class Controller extends HttpServlet {

   private Random random = new Random();
   public static final boolean realtime = true;
   public static final int calls = 1000;

   /**
    * The names these handlers return from getName must match the strings passed to Action.perform
    * in doGet, or those paths end in 404.
    */
   public void init() {
      Action.add(new CreateAccountAction());
      Action.add(new EditAccountAction());
      Action.add(new ViewAccountAction());
      Action.add(new LoginAccountAction());
      Action.add(new LogoutAccountAction());
   }

   public void doPost(HttpServletRequest request,
	HttpServletResponse response)
	throws ServletException, IOException {
      doGet(request, response);
   }

   public void doGet(HttpServletRequest request,
	HttpServletResponse response)
	throws ServletException, IOException {
      String return_page = null;
      // Passing true creates a session when none exists, so the attribute read below never runs on
      // a null session.
      HttpSession session = request.getSession(true);
      String servletPath = request.getServletPath();
      // A null login name is treated as logged out when choosing the route.
      String login_name = (String)session.getValue("login-name");

      // Paths are matched exactly. ViewAccount.do, EditAccount.do and EditAccount.view require a
      // login name and otherwise go to errorLoginAccount.jsp, and LoginAccount.do runs the handler
      // only when no one is logged in. For example, /EditAccount.do without a login name returns
      // errorLoginAccount.jsp.
      if(servletPath.equals("/index.html"))
	return_page = "index.jsp";
      else if(servletPath.equals("/ViewAccount.do") && login_name!=null)
	return_page = Action.perform("viewAccount",request,response);
      else if(servletPath.equals("/ViewAccount.do") && login_name==null)
	return_page = "errorLoginAccount.jsp";
      else if(servletPath.equals("/CreateAccount.do"))
	return_page = Action.perform("createAccount",request,response);
      else if(servletPath.equals("/LoginAccount.do") && login_name==null)
	return_page = Action.perform("loginAccount",request,response);
      else if(servletPath.equals("/LoginAccount.do") && login_name!=null)
	return_page = "loginAccount.jsp";
      else if(servletPath.equals("/EditAccount.do") && login_name!=null)
	return_page = Action.perform("editAccount",request,response);
      else if(servletPath.equals("/EditAccount.do") && login_name==null)
	return_page = "errorLoginAccount.jsp";
      else if(servletPath.equals("/LogoutAccount.do"))
	return_page = Action.perform("logoutAccount",request,response);
      else if(servletPath.equals("/CreateAccount.view"))
	return_page = "createAccount.jsp";
      else if(servletPath.equals("/LoginAccount.view"))
	return_page = "loginAccount.jsp";
      else if(servletPath.equals("/EditAccount.view") && login_name!=null)
	return_page = "editAccount.jsp";
      else if(servletPath.equals("/EditAccount.view") && login_name==null)
	return_page = "errorLoginAccount.jsp";

      // return_page stays null when no path matched or a handler returned null; both cases send
      // 404 with the path as the message.
      if(return_page==null)
	response.sendError(404,request.getServletPath());
      else {
	// A name without a leading slash is made relative to the context root, for example "index.jsp"
	// becomes "/index.jsp"; a name that already starts with '/' is neither forwarded nor reported.
	if(return_page.charAt(0)!='/') {
	  RequestDispatcher d =
		getServletContext().getRequestDispatcher("/"+return_page);
	  d.forward(request, response);
	}
      }
   }

   /**
    * Returns the last path segment without its extension, for example "/app/ViewAccount.do"
    * becomes "ViewAccount"; with no dot, the segment runs to the end.
    */
   private String getActionName(String path) {
      int slash = path.lastIndexOf('/');
      int dot = path.lastIndexOf('.');
      if(dot==-1) dot = path.length();
      return path.substring(slash+1, dot);
   }

}
