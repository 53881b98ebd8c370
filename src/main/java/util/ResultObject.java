package util;

import java.io.Serializable;

/**
 * What every account call of the back end answers: a result, or an error with its message.
 */
public class ResultObject implements Serializable {

   private boolean error;
   private String errorMsg;
   private Object result;

   public ResultObject(boolean error, String errorMsg, Object result) {
      this.error = error;
      this.errorMsg = errorMsg;
      this.result = result;
   }

   public boolean isError() { return error; }

   public String getErrorMsg() { return errorMsg; }

   public Object getResult() { return result; }
}
