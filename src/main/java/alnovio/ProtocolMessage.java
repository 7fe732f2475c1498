package alnovio;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ProtocolMessage extends HashMap {







    public final boolean getBoolean(String key, boolean mandatory)
            throws ProtocolException {
        return this.getBoolean(key, mandatory, false);
    }


    public final boolean getBoolean(String key, boolean mandatory, boolean defaultValue)
            throws ProtocolException {
        String value = getRawString(key, mandatory);
        if (value != null)
            return value.equals("True");
        return defaultValue;
    }


    public final float getFloat(String key, boolean mandatory)
            throws ProtocolException {
        return getFloat(key, mandatory, 0f);
    }


    public final float getFloat(String key, boolean mandatory, float defaultValue)
            throws ProtocolException {
        String value = getRawString(key, mandatory);
        if (value != null)
            return Float.parseFloat(value);
        return defaultValue;
    }


    public final int getInt(String key, boolean mandatory) throws ProtocolException {
        return getInt(key, mandatory, 0);

    }


    public final int getInt( String key, boolean mandatory, int defaultValue)
            throws ProtocolException {
        String value = getRawString(key, mandatory);
        if (value != null)
            return Integer.parseInt(value);
        return defaultValue;
    }


    public final int[] getIntArray(String key, boolean mandatory) throws ProtocolException {
        String[] values = getStringArray(key, mandatory);
        if (values != null) {
            int[] int_values = new int[values.length];
            for (int i = 0; i < values.length; i++)
                int_values[i] = Integer.parseInt(values[i]);
            return int_values;
        }
        return null;
    }


    public final long getLong(String key, boolean mandatory) throws ProtocolException {
        return getLong(key, mandatory, 0);
    }


    public final long getLong(String key, boolean mandatory, long defaultValue)
            throws ProtocolException {
        String value = getRawString(key, mandatory);
        if (value != null)
            return Long.parseLong(value);
        return defaultValue;
    }


    public final String getRawString(String key, boolean mandatory) throws ProtocolException {
        String value = (String) get(key);
        if (value != null && value.length() == 0)
            value = null;

        if (mandatory && value == null)
            throw new ProtocolException(key);

        return value;
    }


    public final String getString(String key, boolean mandatory, String defaultValue)
            throws ProtocolException {
        String value = getRawString(key, mandatory);
        if (value != null)
            return value;
        return defaultValue;
    }


    public final String[] getStringArray(String key, boolean mandatory) throws ProtocolException {
        String value = getRawString(key, mandatory);
        if (value != null)
            return value.split(",");
        return null;
    }


    private static String decodeValue(String value, StringBuffer stringBuffer) {
        stringBuffer.setLength(0);
        for (int char_index = 0; char_index < value.length(); char_index++) {
            char c = value.charAt(char_index);
            if (c == '%') {
                char_index++;
                if (char_index >= value.length()) {
                    stringBuffer.append(c);
                    break;
                }
                char digit1 = value.charAt(char_index);
                char_index++;
                if (char_index >= value.length()) {
                    stringBuffer.append(c);
                    stringBuffer.append(digit1);
                    break;
                }
                int digit2 = value.charAt(char_index);
                int number = 0;
                if (digit1 >= '0' && digit1 <= '9')
                    number = (digit1 - '0') << 4;
                else
                    number = (10 + (digit1 - 'A')) << 4;

                if (digit2 >= '0' && digit2 <= '9')
                    number += digit2 - '0';
                else
                    number += 10 + (digit2 - 'A');
                c = (char) number;
            }
            stringBuffer.append(c);
        }
        return stringBuffer.toString();
    }

    private static String encodeValue(String value, StringBuffer stringBuffer) {
        stringBuffer.setLength(0);
        for (int char_index = 0; char_index < value.length(); char_index++) {
            String encoded = null;

            char c = value.charAt(char_index);
            if ("%<>=|\n\u0000".indexOf(c) >= 0) {
                int digit1 = c % 16;
                int digit2 = c / 16;
                encoded = "%";
                if (digit2 < 10)
                    encoded += digit2;
                else
                    encoded += (char) ('A' + digit2 - 10);

                if (digit1 < 10)
                    encoded += digit1;
                else
                    encoded += (char) ('A' + digit1 - 10);

            } else
                encoded = Character.toString(c);
            stringBuffer.append(encoded);
        }
        return stringBuffer.toString();
    }


    public final String toString() {
        String toWString = "";
        StringBuffer encodingBuffer = new StringBuffer();
        StringBuffer serializeBuffer = null;
        for (Iterator currentIt = this.entrySet().iterator(); currentIt.hasNext();) {
            Map.Entry entry = (Map.Entry) currentIt.next();
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();

            if (serializeBuffer == null) {
                serializeBuffer = new StringBuffer();
                serializeBuffer.append(key + "=" + encodeValue(value, encodingBuffer));
            } else {
                serializeBuffer.append("|" + encodeValue(key, encodingBuffer) + "="
                        + encodeValue(value, encodingBuffer));
            }
        }
        if (serializeBuffer != null)
            toWString = serializeBuffer.toString();
        return toWString;
    }






    public final static ProtocolMessage parse(String str) throws ProtocolException {
        try {
            ProtocolMessage berurot = new ProtocolMessage();
            StringBuffer decodingBuffer = new StringBuffer();
            String[] types = str.split("\\|"); // this is ready for encoding.
            for (String item : types) {
                int equal_index = item.indexOf("=");
                if (equal_index < 0)
                    throw new ProtocolException("malformed protocol structure key = value. '=' not found in a line.");


                String key = item.substring(0, equal_index);
                if (berurot.containsKey(key)) {
                    ProtocolException protoEx = new ProtocolException("double key [" + key + "]");
                    if (key.equals("MUId") || key.equals("MUIdServerIn") || key.equals("MUIdServerOut")) {
                        AppUtils.reportError(AppUtils.serverUrl, protoEx, item, null, null, false);
                    } else {
                        throw protoEx;
                    }
                }
                String value = item.substring(equal_index + 1);
                berurot.put(key, AppUtils.unescapeNewlines(decodeValue(value, decodingBuffer)));
            }
            return berurot;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }



}
