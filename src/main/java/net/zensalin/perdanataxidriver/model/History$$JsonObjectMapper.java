/*
 * Converts History objects to and from JSON by walking Jackson tokens: parsing reads one object's
 * fields into a new History, and serializing writes them back under the same JSON keys. The
 * instance overrides only forward to the static underscore methods, which hold the work. The
 * field-to-key pairing in parseField and _serialize must match the annotations on History.
 */
package net.zensalin.perdanataxidriver.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class History$$JsonObjectMapper extends JsonMapper<History> {
  @Override
  public History parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  public static History _parse(JsonParser jsonParser) throws IOException {
    History object = new History();
    // A parser that has not been advanced yet has no current token, so it moves once before the
    // code checks for the opening brace.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any other value, such as null or an array, is skipped whole and gives null instead of an
    // object.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(object, fieldName, jsonParser);
      // If a field's value is a nested object or array that parseField did not consume, this skips
      // past it, so the loop resumes at the next field name.
      jsonParser.skipChildren();
    }
    return object;
  }

  public static void parseField(History object, String fieldName, JsonParser jsonParser) throws IOException {
    // Unknown keys are ignored. JSON names differ from field names; for example, end_location
    // fills destination.
    if ("end_location".equals(fieldName)) {
      object.destination = jsonParser.getValueAsString(null);
    } else if ("start_location".equals(fieldName)) {
      object.location = jsonParser.getValueAsString(null);
    } else if ("customer_name".equals(fieldName)) {
      object.name = jsonParser.getValueAsString(null);
    } else if ("status".equals(fieldName)) {
      // Jackson's getValueAsInt gives 0 for values it cannot convert, such as a non-numeric
      // string.
      object.status = jsonParser.getValueAsInt();
    } else if ("start_time".equals(fieldName)) {
      object.time = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(History object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(History object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.destination != null) {
      jsonGenerator.writeStringField("end_location", object.destination);
    }
    if (object.location != null) {
      jsonGenerator.writeStringField("start_location", object.location);
    }
    if (object.name != null) {
      jsonGenerator.writeStringField("customer_name", object.name);
    }
    // status is a primitive int, so it is always written, even when it is 0; the string fields are
    // left out when null.
    jsonGenerator.writeNumberField("status", object.status);
    if (object.time != null) {
      jsonGenerator.writeStringField("start_time", object.time);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
