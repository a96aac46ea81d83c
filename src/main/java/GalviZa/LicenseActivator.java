package GalviZa;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class LicenseActivator extends LicenseManager {

  private BufferedReader input = null;
  private Writer output = null;

  public void setInput(Reader reader) {
    input = new BufferedReader(reader);
  }

  public String getLicenseFilePath() {
    final Class klass = LicenseActivator.class;
    final String resource = '/' + klass.getName().replace('.', '/') + ".class";
    final URL url = klass.getResource(resource);
    final String licenseFile = url.getFile();
    int lastCharIndex = 0;
    String fileUrl = licenseFile;
    if (fileUrl.startsWith("file:")) {
      lastCharIndex = 5;
    }

    int firstCharIndex = fileUrl.indexOf("!");
    if (firstCharIndex > -1) {
      fileUrl = fileUrl.substring(lastCharIndex, firstCharIndex);
      fileUrl = fileUrl.replaceAll("vendor.jdbc.domino.jar", "vendor.jdbc.domino.lic");
    }
    else {
      fileUrl = fileUrl.substring(lastCharIndex);
      fileUrl = fileUrl.replaceAll(resource, "/vendor.jdbc.domino.lic");
    }

    return URLDecoder.decode(fileUrl);
  }

  public void activate() {
    String licenseUrl = null;
    PrintWriter outputwriter = null;
    BufferedReader reader = null;
    try {
      File licenseFile = null;
      try {
        licenseFile = new File(getLicenseFilePath());
      }
      catch (Exception ex) {
        System.out.println(ErrorFactory.format("Could not find {0}.jdbc.{1}.jar.", new Object[]{"Vendor", "domino"}));
        return;
      }
      String productId = "JKRJV";
      // The setting license.server points the activation at another licence server (tests: this machine).
      final String basePartialUrl = System.getProperty("license.server", "http://lic.vendor.example/lic/?prod=");
      final String partialUrl2 = basePartialUrl + productId;
      String keyA = "SURBV";
      String keyB = "SURPV";
      String keyC = "SUREV";
      try {
        String nodeId = LicenseManager.getNodeId();
        String nodeparam = buildParameter("nodeid", nodeId);
        final String partialUrl3 = partialUrl2 + nodeparam;
        String build = buildParameter("bld", "8770");
        final String partialUrl4 = partialUrl3 + build;
        System.out.println("Please enter your name and email address:");
        final String name = promptInput("Name");
        final String email = promptInput("Email Address");
        System.out.println();
        System.out.println("Please enter your Product Key:");
        System.out.println("  (you may use \"TRIAL\" as the product key to activate a trial license)");
        String serialNumber = promptInput("Product Key");
        if (serialNumber.length() > 60) {
          serialNumber = serialNumber.substring(0, 60);
        }
        String partialUrl6 = partialUrl4 + buildParameter("name", name);
        partialUrl6 = partialUrl6 + buildParameter("email", email);
        if (serialNumber.equalsIgnoreCase("TRIAL"))
          licenseUrl = partialUrl6 + buildParameter("a", "itrial");
        else {
          licenseUrl = partialUrl6 + buildParameter("sno", serialNumber);
          byte[] serialNumberPrefix = ("" + "\u0000").getBytes();
          byte[] licenseKey = "J8ZjpGCKVSq7M0N3\u0000".getBytes();
          decodeKey(licenseKey, (byte) productId.charAt(2), (byte) productId.charAt(4));
          
          byte[] snUpper = (serialNumber + "\u0000").getBytes();
          toUpperCase(snUpper, 0);
          String sn = new String(snUpper);

          byte[] keyAUpper = (keyA + "\u0000").getBytes();
          toUpperCase(keyAUpper, 0);
          keyA = new String(keyAUpper).trim();

          byte[] keyBUpper = (keyB + "\u0000").getBytes();
          toUpperCase(keyBUpper, 0);
          keyB = new String(keyBUpper).trim();

          byte[] keyCUpper = (keyC + "\u0000").getBytes();
          toUpperCase(keyCUpper, 0);
          keyC = new String(keyCUpper).trim();
          if (serialNumberPrefix[0] == 0 && snUpper[0] == 88) {
            if (snUpper.length < 25) {
              throw ErrorFactory.create("LicenseException", "You must enter a valid Product Key in order to continue.", new Object[0]);
            }

            serialNumberPrefix = new byte[7];
            int numNullChars = 0;
            for (int i = snUpper.length - 1; i >= 0 && (snUpper[i] == 0); i--) {
              numNullChars++;
            }
            int SNLength = snUpper.length;
            System.arraycopy(snUpper, SNLength - numNullChars - 6, serialNumberPrefix, 0, 6);
            byte[] truncKey = new byte[SNLength - numNullChars - 6];
            truncKey[SNLength - numNullChars - 6 - 1] = 0;
            System.arraycopy(snUpper, 1, truncKey, 0, SNLength - numNullChars - 6 - 1);
            snUpper = truncKey;
            if (sn.length() >= 1) {
              sn = sn.substring(1);
            }
          }
          boolean isValid = false;
          if ((sn.indexOf(keyA) > -1) || (sn.indexOf(keyB) > -1) || (sn.indexOf(keyC) > -1)) {
            isValid = true;
          }
          if (!isValid) {
            int result = validateKey(snUpper, new byte[0], serialNumberPrefix, licenseKey);
            if (result != 0) {
              throw ErrorFactory.create("LicenseException", "Invalid product key [code: {0} nodeid: {1}].", new Object[]{Character.valueOf((char) (65 + result)), nodeId});
            }
          }

          licenseUrl = licenseUrl + buildParameter("a", "xset");
        }
      }
      catch (Exception ex) {
        System.out.println(ErrorFactory.format("Error validating user input: {0}", new Object[]{ex.getMessage()}));
        System.out.println(ErrorFactory.format("Contact {0} for further help.", new Object[]{"support@vendor.example"}));
        return;
      }
      URL url = null;
      outputwriter = null;
      try {
        System.out.println();
        System.out.println("Downloading license data...");
        url = new URL(licenseUrl + buildParameter("setup", "true"));
        reader = new BufferedReader(new InputStreamReader(url.openStream()));
        if (output != null) {
          outputwriter = new PrintWriter(output);
        }
        else {
          outputwriter = new PrintWriter(new FileWriter(licenseFile));
        }
        String s = null;
        StringBuffer responseBuffer = new StringBuffer();
        while ((s = reader.readLine()) != null) {
          outputwriter.println(s);
          responseBuffer.append("\r\n");
          responseBuffer.append(s);
        }
        System.out.println("Verifying license data...");
        if ((responseBuffer.length() > 0) && (responseBuffer.indexOf("REGEDIT4") == -1)) {
          // not a license file: the first line is the manual activation address, the rest the error message
          int i = 0;
          int n = 0;
          char c = responseBuffer.charAt(i);
          while ((c == '\r') || (c == '\n') || (c == '\t') || (c == ' ')) {
            c = responseBuffer.charAt(++i);
          }

          n = i;
          while ((c != '\r') && (c != '\n')) {
            c = responseBuffer.charAt(++n);
          }

          licenseUrl = responseBuffer.substring(i, n);
          while ((c == '\r') || (c == '\n')) {
            c = responseBuffer.charAt(++n);
          }

          String errormessage = responseBuffer.substring(n);
          throw new Exception(errormessage);
        }
      }
      catch (Exception ex) {
        System.out.println(ErrorFactory.format("Error downloading license: {0}", new Object[]{ex.getMessage()}));
        System.out.println(ErrorFactory.create("\r\nPlease try to activate manually by going to:"));
        System.out.println(licenseUrl);
        System.out.println(ErrorFactory.format("Contact {0} for further help.", new Object[]{"support@vendor.example"}));
        return;
      }
      finally {
        if (reader != null) {
          try {
            reader.close();
          }
          catch (IOException ex) {
          }
        }

        if (outputwriter != null) {
          outputwriter.flush();
          outputwriter.close();
        }
      }

      int[] version = new int[1];
      try {
        LicenseManager.reset();
        LicenseManager.verifyLicense(0, null, version, new String[1], false, new int[1]);
        System.out.println(ErrorFactory.create("License installation succeeded."));
      }
      catch (Exception ex) {
        char code = (char)(65 + version[0]);
        System.out.println(ErrorFactory.format("License verification failed [code: {0}]. Please try again.", Character.valueOf(code)));
        System.out.println(ErrorFactory.format("Contact {0} for further help.", new Object[]{"support@vendor.example"}));
        if (licenseFile.exists())
          licenseFile.delete();
        return;
      }
    }
    finally {
      try {
        System.out.println();
        System.out.println("Press any key to exit...");
        input.read();
      }
      catch (IOException ex) {
      }
    }
  }

  /** The console activation: reads the answers from the standard input. */
  public static void main(String[] args) {
    LicenseActivator activator = new LicenseActivator();
    activator.setInput(new InputStreamReader(System.in));
    activator.activate();
  }

  private String promptInput(String message) throws IOException {
    System.out.print(message + ": ");
    return input.readLine();
  }

  private String buildParameter(String name, String value) throws IOException {
    StringBuffer buffer = new StringBuffer();
    buffer.append('&').append(name).append('=');
    buffer.append(URLEncoder.encode(value, "UTF-8"));
    return buffer.toString();
  }
}
