/*
 * Chooses the operation the user works in and decides what that operation shows. Operations are
 * parsed from the operations/operations.json asset, keyed by code, and each one names a config
 * asset listing enabled layers, menus and area groups. getOperationsList filters operations by the
 * user's codes and rebuilds the csnFeedback and ssnEnrichment permission flags in preferences.
 * updateSelectedOperation then saves one operation and switches off its disabled layers, and
 * isToShowMenu reads the saved operation's config.
 */
package eu.europa.emsa.ims.helper;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import eu.europa.emsa.ims.business.model.userInfo.UserInfo;
import eu.europa.emsa.ims.business.model.userInfo.UserInfoApplication;
import eu.europa.emsa.ims.business.model.userInfo.UserInfoOpsRoles;
import eu.europa.emsa.ims.model.application.operations.Operation;
import eu.europa.emsa.ims.model.application.operations.OperationConfig;
import eu.europa.emsa.ims.model.application.operations.OperationConfigLayer;
import eu.europa.emsa.ims.model.application.operations.OperationConfigMenu;
import eu.europa.emsa.ims.model.application.operations.OperationConfigSubMenu;
import eu.europa.emsa.ims.model.application.operations.Role;
import eu.europa.emsa.ims.utils.CommonUtils;
import eu.europa.emsa.ims.utils.preferences.States;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OperationsHelper {
    public static final String KEY_OPERATION = "user_operation";
    public static final String PERMISSION_KEY = "Permission";
    public static final String PERMISSION_CSN_FEEDBACK = "csnFeedback";
    public static final String PERMISSION_SSN_ENRICHMENT = "ssnEnrichment";
    private final static String TAG = OperationsHelper.class.getCanonicalName();

    public static final String CONFIG_TYPE_LAYER = "layers";
    public static final String CONFIG_TYPE_MENU = "menu";
    public static final String CONFIG_TYPE_AREAS_GROUPS = "areas_groups";
    public static final String CONFIG_TYPE_AREAS_FISHERIES = "areas_groups_fisheries";

    /**
     * Re-reads and parses operations.json on every call; an unknown name returns null.
     */
    public static Operation getOperation(Context context, String operationName) {
        return getOperationsMap(context).get(operationName);
    }

    /**
     * Does not return null: when nothing is saved, a new empty Operation is returned.
     */
    public static Operation getOperation() {
        Operation operation = PreferencesHelper.getInstance().getPreferences(Operation.class, KEY_OPERATION);
        if (operation == null) {
            operation = new Operation();
        }
        return operation;
    }

    /**
     * Saves the full object for getOperation and, separately, its name through
     * AppPreferencesHelper.
     */
    public static void setOperation(Operation operation) {
        PreferencesHelper.getInstance().setPreferences(KEY_OPERATION, operation);
        AppPreferencesHelper.saveOperation(operation.getName());
    }

    public static Operation initDefaultOperation(List<Operation> operationList) {
        // Takes the first entry, so an empty list throws IndexOutOfBoundsException.
        Operation operation = operationList.get(0);
        setOperation(operation);
        return operation;
    }

    /**
     * Matches against operation names, not aliases.
     */
    public static boolean isOperationValid(String operationName, List<Operation> operationList) {
        for (Operation operation : operationList) {
            if (operation.getName().equals(operationName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Order of precedence: a non-empty alias that matches an allowed operation's name wins.
     * Otherwise the saved operation is kept if it has a config and is still allowed. Otherwise the
     * first allowed operation is saved, for example when no alias is given and the saved operation
     * is no longer in the user's list.
     */
    public static void updateSelectedOperation(Context context, UserInfo userInfo, String alias) {
        Operation selected = getOperation();
        List<Operation> operationList = getOperationsList(context, userInfo);
        if (alias != null && !alias.isEmpty() && isOperationValid(alias, operationList)) {
            // The operation is looked up again by key in the full map, so the matching name must
            // also be a key of operations.json.
            setOperation(getOperation(context, alias));
        } else {
            if (selected.getConfig() == null) {
                initDefaultOperation(operationList);
            } else if (selected.getConfig() != null && isOperationValid(selected.getName(), operationList)) {
                setOperation(selected);
            } else {
                initDefaultOperation(operationList);
            }
        }

        // update Map layers list
        updateMapLayersStates(context);
    }

    /**
     * Only turns layers off; a layer enabled in the config keeps whatever state it already had.
     */
    public static void updateMapLayersStates(Context context) {
        OperationConfig operationConfig = getOperationConfig(context);
        if (operationConfig == null) {
            // Config file not found or not readable: nothing to switch off
            return;
        }
        Map<String, OperationConfigLayer> layersMap = operationConfig.getLayersMap();
        Iterator it = layersMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            if (!((OperationConfigLayer) pair.getValue()).isEnabled()) {
                States.setState((String) pair.getKey(), false);
            }
        }
    }

    public static OperationConfig getOperationConfig(Context context) {
        Operation operation = getOperation();
        String name = operation.getConfig();

        OperationConfig operationConfig = null;
        String json;
        try {
            // The asset file name is the saved operation's config value, under
            // operations/operation/.
            json = CommonUtils.loadJSONFromAsset(context, "operations/operation/" + name + ".json");
            ObjectMapper mapper = new ObjectMapper();
            operationConfig = mapper.readValue(json, OperationConfig.class);
        } catch (IOException e) {
            // A failed read leaves operationConfig null, so both failure paths give the caller
            // null.
            e.getMessage();
        } catch (RuntimeException e) {
            return null;
        }
        return operationConfig;
    }

    /**
     * Aliases keep the list's order, so index i of the array matches index i of operationList.
     */
    public static String[] getOperationsAliasArray(List<Operation> operationList) {
        String[] list = new String[operationList.size()];
        int i = 0;
        for (Operation operation : operationList) {
            list[i++] = operation.getAlias();
        }
        return list;
    }

    private static Map<String, Operation> getOperationsMap(Context context) {
        String json = CommonUtils.loadJSONFromAsset(context, "operations/operations.json");
        Map<String, Operation> operationMap = new HashMap<>();
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            operationMap = objectMapper.readValue(json, new TypeReference<Map<String, Operation>>() {
            });
        } catch (IOException e) {
        }
        // After a parse failure the empty map is returned, so every lookup misses.
        return operationMap;
    }

    public static List<Operation> getOperationsList(Context context, UserInfo userInfo) {
        List<Operation> groups = new ArrayList<>();
        List<Operation> operationList = new ArrayList<>();
        Map<String, Operation> operationsMap = getOperationsMap(context);

        // Clearing first makes the permission flags reflect only this user's codes.
        clearRolesPermissions();
        // Without an applications list, the user's operation codes and role codes are combined.
        // Otherwise the group codes of every application are used. Each code both selects a
        // matching operation and may grant role permissions.
        if (userInfo.getApplicationsList() == null) {
            List<UserInfoOpsRoles> opsList = new ArrayList<>(userInfo.getOperationsList());
            opsList.addAll(userInfo.getRolesList());
            for (UserInfoOpsRoles ops : opsList) {
                if (operationsMap.get(ops.getCode()) != null) {
                    groups.add(operationsMap.get(ops.getCode()));
                }
                setRolesPermissions(context, ops.getCode());
            }
        } else {
            for (UserInfoApplication app : userInfo.getApplicationsList()) {
                for (String groupCode : app.getGroupsList()) {
                    if (operationsMap.get(groupCode) != null) {
                        groups.add(operationsMap.get(groupCode));
                    }
                    setRolesPermissions(context, groupCode);
                }
            }
        }
        // The result follows the map's iteration order, not the user's code order, and a code
        // listed twice still adds its operation only once.
        for (Operation operation : operationsMap.values()) {
            if (groups.contains(operation)) {
                operationList.add(operation);
            }
        }
        // Any permission that no code granted is stored as false, so both flags exist afterwards.
        setDefaultRolesPermissions();
        return operationList;
    }

    private static void clearRolesPermissions() {
        PreferencesHelper.getInstance().removePreferences(PERMISSION_CSN_FEEDBACK + PERMISSION_KEY);
        PreferencesHelper.getInstance().removePreferences(PERMISSION_SSN_ENRICHMENT + PERMISSION_KEY);
    }

    private static void setDefaultRolesPermissions() {
        if (!PreferencesHelper.getInstance().contains(PERMISSION_CSN_FEEDBACK + PERMISSION_KEY)) {
            setRolePermission(PERMISSION_CSN_FEEDBACK, false);
        }
        if (!PreferencesHelper.getInstance().contains(PERMISSION_SSN_ENRICHMENT + PERMISSION_KEY)) {
            setRolePermission(PERMISSION_SSN_ENRICHMENT, false);
        }
    }

    private static void setRolesPermissions(Context context, String groupCode) {
        Boolean isFeedbackPermitted = null;
        Boolean isEnrichmentPermitted = null;
        String json;

        // Because the flags were cleared before the loop, a flag stored at this point was granted
        // by an earlier code in the same pass.
        if (PreferencesHelper.getInstance().contains(PERMISSION_CSN_FEEDBACK + PERMISSION_KEY)) {
            isFeedbackPermitted = getRolePermission(PERMISSION_CSN_FEEDBACK);
        }

        if (PreferencesHelper.getInstance().contains(PERMISSION_SSN_ENRICHMENT + PERMISSION_KEY)) {
            isEnrichmentPermitted = getRolePermission(PERMISSION_SSN_ENRICHMENT);
        }

        // When both flags are already granted, reading roles.json could change nothing, so it is
        // skipped.
        if (isFeedbackPermitted != null && isEnrichmentPermitted != null) {
            // All roles set
            return;
        }

        json = CommonUtils.loadJSONFromAsset(context, "operations/roles.json");
        ArrayList<Role> rolesList = new ArrayList<>();
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            rolesList = objectMapper.readValue(json, new TypeReference<ArrayList<Role>>() {
            });
        } catch (IOException e) {
        }

        // Grants every role whose list contains the code, storing true under the role name plus
        // "Permission", such as "csnFeedbackPermission". No branch here sets a flag to false.
        for (Role role : rolesList) {
            if (role.getRolesList().contains(groupCode)) {
                setRolePermission(role.getName(), true);
            }
        }
    }

    public static void setRolePermission(String roleName, boolean isPermitted) {
        PreferencesHelper.getInstance().setPreferences(roleName + PERMISSION_KEY, isPermitted);
    }

    /**
     * Returns null when the flag was never stored, which is distinct from a stored false.
     */
    public static Boolean getRolePermission(String roleName) {
        if (PreferencesHelper.getInstance().contains(roleName + PERMISSION_KEY)) {
            return PreferencesHelper.getInstance().getPreferences(roleName + PERMISSION_KEY, false);
        } else {
            return null;
        }
    }

    /**
     * Anything the config does not mention is shown, and a missing or unreadable config shows
     * everything.
     */
    public static boolean isToShowMenu(Context context, String type, String menu) {
        OperationConfig operationConfig = getOperationConfig(context);
        if (operationConfig == null) {
            // Config file not found or not readable
            return true;
        }
        if (type.equals(CONFIG_TYPE_LAYER)) {
            OperationConfigLayer operationConfigLayer = operationConfig.getLayersMap().get(menu.toLowerCase());
            if (operationConfigLayer != null) {
                return operationConfigLayer.isEnabled();
            } else {
                // layer not configured for the operation: show it
                return true;
            }
        } else if (type.equals(CONFIG_TYPE_MENU)) {
            // Menu keys are lowercased with spaces replaced by underscores, so "My Vessels" looks
            // up "my_vessels"; layer keys above are only lowercased.
            OperationConfigMenu operationConfigMenu = operationConfig.getMenuMap().get(menu.toLowerCase().replace(" ", "_"));
            if (operationConfigMenu != null) {
                return operationConfigMenu.isEnabled();
            } else {
                // menu not configured for the operation: show it
                return true;
            }
        } else if (type.equals(CONFIG_TYPE_AREAS_GROUPS)) {
            // Area groups are nested under the "areas" menu entry and use the same key
            // normalization.
            OperationConfigSubMenu operationConfigSubMenu = operationConfig.getMenuMap().get("areas").getGroupsMap().get(menu.toLowerCase().replace(" ", "_"));
            if (operationConfigSubMenu != null) {
                return operationConfigSubMenu.isEnabled();
            } else {
                // areas group not configured for the operation: show it
                return true;
            }
        } else if (type.equals(CONFIG_TYPE_AREAS_FISHERIES)) {
            // Unlike the other types, this checks exact, unnormalized membership in the fisheries
            // list, so an unlisted name is hidden rather than shown.
            return operationConfig.getMenuMap().get("areas").getGroupsMap().get("fisheries").getList().contains(menu);
        }

        return true;
    }
}
