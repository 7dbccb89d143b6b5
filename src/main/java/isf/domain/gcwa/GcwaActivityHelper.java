package isf.domain.gcwa;

import java.io.PrintWriter;
import java.io.StringWriter;

class GcwaActivityHelper {

  /** Returns the text inside the CDATA section of the given string, or null if there is none */
  public static String extractExceptionStackTrace(String s){
    String  stackTrace = null;
    // Only the first start marker and the first end marker are used. If "]]>" appears before
    // "<![CDATA[", substring throws.
    int begin = s.indexOf("<![CDATA[");
    int end =  s.indexOf("]]>");
    if((-1 != begin) && (-1 != end))
    {
      stackTrace = s.substring(begin+ "<![CDATA[".length(), end);
    }
    return  stackTrace;
  }
  
  
  /**
     * This method provides information regarding an exception.
     * Builds a text includes the stackTrace information
     */
    public static String getActivityImplErrorSection(String s, Throwable exception) {
      StringWriter errorStackTrace = new StringWriter();
      PrintWriter PrintWriterErrorStackTrace = new PrintWriter(errorStackTrace);
      // This builds the format that extractExceptionStackTrace reads back: the text, CRLF, then
      // the trace inside CDATA.
      exception.printStackTrace(PrintWriterErrorStackTrace);
      
      StringBuffer buffer =new  StringBuffer();
       buffer.append(s).append("\r\n")
        .append("<![CDATA[")
        .append(errorStackTrace.toString())
        .append("]]>");
        
      return buffer.toString();
    }

}
