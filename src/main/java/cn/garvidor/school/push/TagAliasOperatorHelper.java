/*
 * Declares an empty class that holds no state or behaviour.
 */
package cn.garvidor.school.push;

public class TagAliasOperatorHelper {

}
