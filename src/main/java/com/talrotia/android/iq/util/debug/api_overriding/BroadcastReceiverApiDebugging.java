/*
 * A debug option that keeps API overriding instructions in memory, keyed by their URL regex, so
 * network code can substitute request bodies or responses. Four debug actions, keyed by the
 * ActionKey strings, add or replace, remove, clear and log the stored instructions from JSON data.
 * getOverridingRequestBody and overrideResponseIfApplicable walk the stored instructions and stop
 * at the first one that applies. Both pass a callback that writes the instruction's log lines
 * under this option's tag. Instructions live only in this object's map.
 */
package com.talrotia.android.iq.util.debug.api_overriding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.talrotia.android.iq.helper.debug.DebugAction;
import com.talrotia.debug.runtime_data_transfer_tools.actions.api_override.ApiOverridingInstruction;
import app.talrotia.request.Logger;
import com.talrotia.library.external.utils.debug.options.DebugOption;
import com.talrotia.library.volley.Response;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class BroadcastReceiverApiDebugging extends DebugOption {

    /**
     * Each constant's string is what getKey reports for the DebugAction it keys, so senders must
     * use these exact strings.
     */
    public enum ActionKey implements DebugAction.DebugActionKey {
        PUT_INSTRUCTION("putApiOverridingInstruction"),
        REMOVE_INSTRUCTION("removeApiOverridingInstruction"),
        REMOVE_ALL_INSTRUCTIONS("removeAllApiOverridingInstructions"),
        LOG_ALL_INSTRUCTIONS("logAllApiOverridingInstructions");

        private final String key;

        ActionKey(String key) {
            this.key = key;
        }

        @Override
        @NonNull
        public String getKey() {
            return key;
        }
    }

    /**
     * The key is the instruction's URL regex text, so the map holds at most one instruction per
     * distinct regex string.
     */
    @NonNull
    private Map<String, ApiOverridingInstruction> instructions = new HashMap<>();

    public BroadcastReceiverApiDebugging(boolean isActive) {
        super(isActive);
    }

    @NonNull
    @Override
    public DebugAction[] getDebugActions() {
        // A single Gson instance is captured by both the PUT and REMOVE lambdas.
        Gson gson = new Gson();
        return new DebugAction[]
                {
                        new DebugAction(ActionKey.PUT_INSTRUCTION, (context, data) -> {
                            ApiOverridingInstruction apiOverridingInstruction = null;
                            try {
                                apiOverridingInstruction = gson.fromJson(data, ApiOverridingInstruction.class);
                            } catch (Exception e) {
                                // A parse error shows the exception text in a toast and leaves the
                                // variable null, which skips the rest of the action.
                                Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
                            }
                            if (apiOverridingInstruction != null) {
                                // This check only chooses between the "updated" and "registered"
                                // messages; both branches go on to store the instruction.
                                if (instructions.containsKey(apiOverridingInstruction.getUrlRegex())) {
                                    Toast.makeText(context, "Updated instruction", Toast.LENGTH_SHORT).show();
                                    Logger.d(tag, "-----> BroadcastReceiverApiDebugging: Updated instruction");
                                    Logger.d(tag, "Target Regex: " + apiOverridingInstruction.getUrlRegex());
                                    Logger.d(tag, "Updated Request replacement: " + apiOverridingInstruction.getRequestReplacement());
                                    Logger.d(tag, "Updated Response replacement: " + apiOverridingInstruction.getResponseReplacement());
                                } else {
                                    Toast.makeText(context, "Regsitered instruction", Toast.LENGTH_SHORT).show();
                                    Logger.d(tag, "-----> BroadcastReceiverApiDebugging: Registered instruction");
                                    Logger.d(tag, "Target Regex: " + apiOverridingInstruction.getUrlRegex());
                                    Logger.d(tag, "Request replacement: " + apiOverridingInstruction.getRequestReplacement());
                                    Logger.d(tag, "Response replacement: " + apiOverridingInstruction.getResponseReplacement());
                                }
                                // put replaces any earlier instruction with the same regex string.
                                // Regexes whose text differs but that match the same URLs are kept
                                // as separate entries.
                                instructions.put(apiOverridingInstruction.getUrlRegex(), apiOverridingInstruction);
                            }
                        }),
                        new DebugAction(ActionKey.REMOVE_INSTRUCTION, (context, data) -> {
                            ApiOverridingInstruction apiOverridingInstruction = null;
                            try {
                                // Removal uses only the parsed regex as the key, and any
                                // replacement fields in the data are ignored. For example,
                                // {"urlRegex":".*quote.*"} removes only the entry stored under
                                // exactly ".*quote.*".
                                apiOverridingInstruction = gson.fromJson(data, ApiOverridingInstruction.class);
                            } catch (Exception e) {
                                Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
                            }
                            if (apiOverridingInstruction != null) {
                                if (instructions.containsKey(apiOverridingInstruction.getUrlRegex())) {
                                    Toast.makeText(context, "Removed instruction", Toast.LENGTH_SHORT).show();
                                    Logger.d(tag, "-----> BroadcastReceiverApiDebugging: Removed instruction");
                                    Logger.d(tag, "Removed Regex: " + apiOverridingInstruction.getUrlRegex());
                                    instructions.remove(apiOverridingInstruction.getUrlRegex());
                                } else {
                                    Toast.makeText(context, "Removal Failed, instruction was never registered", Toast.LENGTH_SHORT).show();
                                    Logger.d(tag, "-----> BroadcastReceiverApiDebugging: Removal Failed, instruction was never registered");
                                }
                            }
                        }),
                        new DebugAction(ActionKey.REMOVE_ALL_INSTRUCTIONS, (context, data) -> {
                            Toast.makeText(context, "Removed all instructions", Toast.LENGTH_SHORT).show();
                            Logger.d(tag, "-----> BroadcastReceiverApiDebugging: Removed all instructions");
                            // The action's data is not read; the whole map is emptied.
                            instructions.clear();
                        }),
                        new DebugAction(ActionKey.LOG_ALL_INSTRUCTIONS, (context, data) -> {
                            Logger.d(tag, "-----> BroadcastReceiverApiDebugging: logging all current instructions: ");
                            // With an empty map, a notice is logged and the loop is skipped.
                            if(instructions.values().size() == 0) {
                                Logger.d(tag, "No instruction registered!");
                                return;
                            }
                            for(ApiOverridingInstruction apiOverridingInstruction : instructions.values()) {
                                Logger.d(tag, "---> Target Regex: " + apiOverridingInstruction.getUrlRegex());
                                // Only the response replacement is logged for each instruction,
                                // not the request replacement.
                                Logger.d(tag, "Replacement: " + apiOverridingInstruction.getResponseReplacement());
                            }
                        })
                };
    }

    /**
     * Gets and overriding request body from the registered ApiOverridingInstructions
     * Only returns first found replacement in the instructions
     */
    @Nullable
    public String getOverridingRequestBody(@NonNull String body) {
        // HashMap iteration order is unspecified, so when several regexes match the same body, the
        // replacement returned does not follow insertion order. The method returns null when the
        // map is empty or no instruction yields a replacement.
        for(Map.Entry<String, ApiOverridingInstruction> instructionEntry : instructions.entrySet()) {
            // The lambda routes the instruction's log messages to Logger under this option's tag.
            String overridingRequestResult = instructionEntry.getValue().overrideRequestBodyIfApplicable(body, log -> Logger.d(tag, log));
            if(overridingRequestResult != null) {
                return overridingRequestResult;
            }
        }
        return null;
    }

    /**
     * Overrides and calls the volley listener inside the ApiOverridingInstruction
     */
    public boolean overrideResponseIfApplicable(@NonNull String body, Response.Listener<String> listener) {
        for(Map.Entry<String, ApiOverridingInstruction> instructionEntry : instructions.entrySet()) {
            // listener::onResponse adapts the volley listener into the callback the instruction
            // takes. The loop stops at the first instruction that reports an override, so later
            // instructions are not tried.
            if(instructionEntry.getValue().overrideResponseIfApplicable(body, listener::onResponse, log -> Logger.d(tag, log))) {
                return  true;
            }
        }
        // false means no stored instruction reported an override for this body.
        return false;
    }
}
