package Common.GUITools;

/**
 * The interface FunctionInvoker defines public methods to trigger an action.
 */
public interface FunctionInvoker {

    /*------------------------------------------------------------*/
    // invokes action by its id
    void invokeFunction(int idAction);

    // invokes action by its id and additional action parameter
    void invokeFunction(int idAction, String param);
    /*------------------------------------------------------------*/

} // end of interface FunctionInvoker
