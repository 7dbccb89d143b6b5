/*
 * Loads a named classpath properties resource through one lazily created shared instance. Any
 * failure, from a missing resource to a read error, surfaces as a BusinessRuleException carrying
 * the RESOURCE_FILE_NOT_FOUND code and its localized message.
 */
package isf.domain.gcws;

import isf.servlets.BusinessRuleException;

import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

class GcwsPropertiesLoader {
  private static GcwsPropertiesLoader instance_ = null;
  ResourceBundle errorBundle_ = null;

  private GcwsPropertiesLoader() {}

  /**
   * Entry point for the GcwsPropertiesLoader.
   * @return GcwsPropertiesLoader.
   */
  public static synchronized GcwsPropertiesLoader getInstance() {
    if (null == instance_) {
      instance_ = new GcwsPropertiesLoader();
    }

    return instance_;
  }

  /**
   * Gets the info of the properties. The resourceName parameter names the properties resource to load.
   */
  public synchronized Properties getProperties(String resourceName) throws BusinessRuleException {

    Properties properties = new Properties();
    InputStream input = null;

    // Fetched on each call, so the message follows the current default locale; the message key is
    // the code's decimal text.
    errorBundle_ = ResourceBundle.getBundle(("isf.domain.gcws.GcwsWorkFlowBundle"), Locale.getDefault());

    try {
      input = getInputStream(resourceName);
      if (null == input)
        throw new BusinessRuleException(errorBundle_.getString(new Long(GcwsWorkFlowSystemConstants.RESOURCE_FILE_NOT_FOUND).toString()), GcwsWorkFlowSystemConstants.RESOURCE_FILE_NOT_FOUND);
      properties.load(input);
    } catch (Exception e) {
      // Also catches the null-stream exception thrown above and rethrows it with the same code.
      throw new BusinessRuleException(errorBundle_.getString(new Long(GcwsWorkFlowSystemConstants.RESOURCE_FILE_NOT_FOUND).toString()), GcwsWorkFlowSystemConstants.RESOURCE_FILE_NOT_FOUND);
    } finally {
      if (input != null)
        try { input.close(); } catch (Exception e) {}
    }

    return properties;
  }

  /**
   * Gets an InputStream for the file identified by the resourceName parameter.
   */
  private synchronized InputStream getInputStream(String resourceName) {
    // Names without a leading slash resolve relative to this class's package; null means nothing
    // was found.
    return this.getClass().getResourceAsStream(resourceName);
  }
}
