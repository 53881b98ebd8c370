/*
 * Registry of named request handlers: each subclass supplies a name and a perform method that
 * returns a page name. add stores handlers in a shared static table, and the static perform
 * dispatches to them by name.
 */
import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class Action {

   private static Hashtable hash = new Hashtable();

   abstract String getName();

   abstract String perform(HttpServletRequest request,
	HttpServletResponse response)
	throws IOException, ServletException;

   static void add(Action action) {
      // Adding a second handler under the same name replaces the first.
      hash.put(action.getName(), action);
   }

   static String perform(String name, HttpServletRequest request,
	HttpServletResponse response)
	throws IOException, ServletException {
      Action action = (Action)hash.get(name);
      // An unknown name yields null, which callers must treat as having no page.
      if(action==null) return null;
      return action.perform(request, response);
   }

}
