/*
 * Declares an empty class with no fields, constructors or methods.
 */
package cn.garvidor.school.push;

public class SchoolPushReceiver {

}
