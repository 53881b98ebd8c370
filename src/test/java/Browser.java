/*
 * Acts as one web user, calling a real Controller, or a given servlet, with Mockito mocks of the
 * request, response, session, config and servlet context. Session values go through getValue and
 * putValue into the session map, and request attributes into attributes, which post clears before
 * each call. The context records every path passed to getRequestDispatcher, and post answers the
 * last one as the page. All requests of one Browser share its single session.
 */
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * One user of the web app, driving it as web.xml joins it: Controller by servlet path and the two
 * servlets that write their own page. Only the container's objects are mocked.
 */
class Browser {
   /**
    * Not final so a test can swap in a map that reacts to puts; the session mock reads this field
    * on each call, so a swap takes effect at once.
    */
   Map<String, Object> session = new HashMap<>();
   final Map<String, Object> attributes = new HashMap<>();
   private final HttpSession httpSession = mock(HttpSession.class);
   private final Controller controller = new Controller();
   /**
    * Set by getRequestDispatcher; still null after doPost means no forward happened.
    */
   private String forwarded;

   Browser() throws Exception {
      when(httpSession.getValue(anyString())).thenAnswer(i -> session.get(i.getArgument(0)));
      doAnswer(i -> session.put(i.getArgument(0), i.getArgument(1)))
	 .when(httpSession).putValue(anyString(), any());
      ServletContext context = mock(ServletContext.class);
      RequestDispatcher dispatcher = mock(RequestDispatcher.class);
      when(context.getRequestDispatcher(anyString())).thenAnswer(i -> {
	 forwarded = i.getArgument(0);
	 return dispatcher;
      });
      ServletConfig config = mock(ServletConfig.class);
      when(config.getServletContext()).thenReturn(context);
      // Controller gets the mocked config, through which it reaches the recording context.
      controller.init(config);
   }

   /** Posts name, value pairs to path; answers the page forwarded to, or "404". */
   String post(String path, String... params) throws Exception {
      HttpServletRequest request = request(params);
      when(request.getServletPath()).thenReturn(path);
      HttpServletResponse response = mock(HttpServletResponse.class);
      // Reset first so the page and attributes reported come from this request only.
      forwarded = null;
      attributes.clear();
      controller.doPost(request, response);
      if (forwarded != null) return forwarded;
      // With no forward, the call must have been sendError(404, path); verify throws otherwise,
      // failing the test.
      verify(response).sendError(404, path);
      return "404";
   }

   /** Posts the account form with these names, login and password to CreateAccount.do. */
   String createAccount(String first, String last, String login, String password) throws Exception {
      return post("/CreateAccount.do", "firstname", first, "lastname", last, "loginname", login,
	 "password", password, "password2", password, "ssn_pre", "123", "ssn_middle", "45",
	 "ssn_post", "6789", "phone_area", "555", "phone_pre", "123", "phone_post", "4567");
   }

   /** Posts name, value pairs to a servlet that writes its own page; answers the HTML. */
   String html(HttpServlet servlet, String... params) throws Exception {
      StringWriter out = new StringWriter();
      HttpServletResponse response = mock(HttpServletResponse.class);
      when(response.getWriter()).thenReturn(new PrintWriter(out, true));
      servlet.service(request(params), response);
      return out.toString();
   }

   private HttpServletRequest request(String... params) {
      HttpServletRequest request = mock(HttpServletRequest.class);
      // Params are read as name, value pairs, so an odd count throws; names not given answer null
      // from the mock.
      for (int i = 0; i < params.length; i += 2)
	 when(request.getParameter(params[i])).thenReturn(params[i + 1]);
      // Every request returns this browser's one session mock, whatever flag is passed.
      when(request.getSession(anyBoolean())).thenReturn(httpSession);
      doAnswer(i -> attributes.put(i.getArgument(0), i.getArgument(1)))
	 .when(request).setAttribute(anyString(), any());
      return request;
   }

   static int freePort() throws Exception {
      // Port 0 lets the system pick a free port, which is released at once; another process may
      // still take it before the caller binds.
      try (ServerSocket socket = new ServerSocket(0)) {
	 return socket.getLocalPort();
      }
   }
}
