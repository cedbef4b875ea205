package be.ac.garvevex.ir.database.reflection;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
Goal: The Goal of this mapper is too create a way to transfer objects (datastructures) to a database and back.
 Everything is done by reflection, no new code needs to be created for each new class. 
 */
public class Database {

    /**
     * One connection is shared by all static methods. Every operation fails until Connect has
     * succeeded.
     */
    static Connection connection = null;

    /**
     * Connects to the database and keeps the connection in the static field.
     * @param host
     * @param port
     * @param database
     * @param user
     * @param password
     */
    public static void Connect(String host, int port, String database, String user, String password) {
        try {
            // A driver load failure is only printed, and getConnection below is still tried.
            Class.forName("com.mysql.jdbc.Driver").newInstance();
        } catch (Exception ex) {
            System.out.println("Error loading driver");
        }
        try {
            // The user and password are passed inside the URL query string. A failure is only
            // printed, so connection stays null.
            connection = DriverManager.getConnection("jdbc:mysql://" + host + ":" + port + "/" + database + "?user=" + user + "&password=" + password);
        } catch (SQLException ex) {
            System.out.println("Error connecting database");
        }
    }

    /** *  Creation of the different tables
     * You need an actual object for this
     */
    private static int CreateTable(Object object) {
        // Top-level tables are made without a Parent_Object column.
        return CreateTable(object, false);
    }

    /**
     * * This Create Table function recognizes the object type (primitive and arrays and objects) 
     * * and insert the results in the correct table 
     * * A TABLE IS CREATED THERE IS NO CHECK WHETHER A TABLE OF THIS TYPE EXISTS
     */
    private static int CreateTable(Object object, boolean ParentObject) {

        // This counts declared fields over the whole class chain, including static and synthetic
        // ones. An object with none gets no table and returns 0.
        int numberOfFields = GetNumberofFields(object);
        int newClassID = 0;
        String className = ClassName(object);

        if (numberOfFields > 0) {

            Statement statement = null;
            String classNamePrefix = "";
            String command = null;
            String commandCreate = "create table " + className + " ( ";
            String commandInsert = null;
            int attributeType = 10;
            int attributeID = 1;
            boolean executeCommands = true;
            int objectClass = 0;
            int numberOfinserts = 0;
            classNamePrefix = ClassPrefixName(object);

            Class Superclass = object.getClass();
            while (Superclass != null) {

                Field[] fields = Superclass.getDeclaredFields();

                for (int i = 0; i < fields.length; i++) {

                    try {

                        fields[i].setAccessible(true);
                        // When the field type is not listed, the column type falls back to "int".
                        String dbType = DBType(fields[i].getType().getName());
                        // The type code comes from JAVA_ATTRIBUTE_TYPES. When the type has no row
                        // there, it stays 10, which the code treats as an object.
                        attributeType = AttributeType(fields[i]);    // 10 is always an object
                        // IF an array is included the atributeType becomes
                        // equal to array
                        if (fields[i].get(object) != null && fields[i].get(object).getClass().isArray()) {
                            attributeType = 11;
                        }
                        boolean useObjectTable = AttributeObjectTable(attributeType);

                        executeCommands = true;
                        objectClass = 0;
                        // if the attribute is an object of the same class then this is not added to the database

                        if (useObjectTable) {
                            System.out.println("Array");

                            String className2 = ClassName(fields[i].get(object));

                            // Nothing new is created when the nested class is already registered
                            // or is this same class. A field of its own type would otherwise
                            // recurse without end.
                            if ((CheckTable(className2) || className.equalsIgnoreCase(className2))) {  // checks if the table already exists
                            } else {
                                System.out.println("test " + fields[i].getName());
                                // if the table doesn't already exists then go on and make new table
                                // all of this to prevent a max recursion error

                                if (attributeType == 10) {
                                    System.out.println("object");
                                    objectClass = CreateTable(fields[i].get(object), true);
                                }
                                if (attributeType == 11) {
                                    // system now only works for arrays with only one class in them
                                    Object[] objectenrijke = (Object[]) fields[i].get(object);
                                    // The table for an array is built from the first element
                                    // only, so the array must not be empty, and all
                                    // elements are taken to be of that one class.
                                    objectClass = CreateTable(objectenrijke[0], true);
                                    System.out.println("Array");
                                }
                            }
                            // A field of the same class as its owner is never given a column.
                            if (className.equalsIgnoreCase(className2)) {
                                executeCommands = false;
                            }
                            if (!className.equalsIgnoreCase(className2)) {
                                // objectClass is 0 when no nested table was created in this call.
                                // The field is then left out of this table and out of
                                // JAVA_ATTRIBUTES.
                                if (objectClass != 0) {
                                    // if another object is added to the object then a new class entry and attribute
                                    // entry is added to the database, the same object in an array is thus also added seperatly
                                    if (newClassID == 0) {
                                        newClassID = GetMaxID("JAVA_CLASSES", "CLASS_ID") + 1;
                                    }
                                    InsertObjectClass(newClassID, attributeID, objectClass);
                                } else {
                                    executeCommands = false;
                                }
                            }
                        }

                        if (executeCommands) {

                            numberOfinserts++;

                            if (numberOfinserts == 1) {
                                // The class id is taken the first time a field is stored, so a
                                // class whose fields are all skipped gets no JAVA_CLASSES row and
                                // no table. With class ids up to 7 present, this class gets 8.
                                newClassID = GetMaxID("JAVA_CLASSES", "CLASS_ID") + 1;
                                commandInsert = "insert into JAVA_ATTRIBUTES VALUES(" + newClassID + ",";
                                String commandClass = "insert into JAVA_CLASSES (Class_id, Class_Prefix, Class_Name) VALUES(" + newClassID + ",'" + classNamePrefix + "','" + className + "')";
                                try {
                                    statement = connection.createStatement();
                                    statement.execute(commandClass);
                                } catch (SQLException ex) {
                                    System.out.println("Error running sql statement in Create Table ");
                                    System.out.println(ex);
                                }
                            }

                            commandCreate = commandCreate + " " + fields[i].getName() + " " + dbType + ",";

                            // The attribute id here must match the column position added just
                            // above, because readers use it as a ResultSet column index.
                            command = commandInsert + attributeID + ",'" + fields[i].getName() + "'," + attributeType + ")";
                            attributeID = attributeID + 1;

                            // add values to the different Java Classes
                            try {
                                statement = connection.createStatement();
                                statement.execute(command);

                            } catch (SQLException ex) {
                                System.out.println("Error running sql statement in CreateTable - 2 ");
                                System.out.println(ex);
                            }
                        }
                    } catch (Exception e) {
                        System.out.println(e);
                    }
                }  // end of for statement first class
                Superclass = Superclass.getSuperclass();

            } // End of while for next Superclasses


            // Execute All Database Statements from Superclasses
            if (numberOfinserts != 0) {
                // Tables for nested objects get an extra Parent_Object column, which matches the
                // two-column form of the insert in AddObject.
                if (ParentObject) {
                    commandCreate = commandCreate + " Object_id int, Parent_Object int) ";
                } else {
                    commandCreate = commandCreate + " Object_id int) ";
                }
                System.out.println(commandCreate);

                try {
                    statement = connection.createStatement();
                    statement.execute(commandCreate);
                } catch (SQLException ex) {
                    System.out.println("Error running sql statement in CreateTable - 3 ");
                    System.out.println(ex);
                }
            }
        } else {
            System.out.println("Niks in object" + className);
        }

        return newClassID;
    }

    /**
     * Check a Table This check is to prevent recursive loops.
     * 
     * if(CheckTable(class)){ insert new class }
     */
    private static boolean CheckTable(String className) {

        // Registration in JAVA_CLASSES is what counts as the table existing.
        boolean exists = false;
        ResultSet result = null;
        Statement statement = null;
        String command = "select count(*) from JAVA_CLASSES where Class_Name = '" + className + "'";

        // check if table exists and set exists when table exists
        try {
            statement = connection.createStatement();
            result = statement.executeQuery(command);

            if (result.next()) {
                if (result.getInt(1) != 0) {
                    exists = true;
                }
            }
        } catch (SQLException ex) {
            System.out.println("Error checking tables");
            System.out.println(ex);
        }
        return exists;
    }

    public static int AddObject(Object object) {
        // A parent of 0 marks a top-level object, so its row has no parent_object value.
        return AddObject(object, 0);
    }

    /**
     * * This function Adds an object to the database * The AddObject checks if
     * the table is available and whether some datavalues are only part of a
     * parent object table. * Creates the necessary sql statement and retrieves
     * the correct datatypes from the database * Inserts the records in the
     * different tables *
     * Objects in an array are added with a recursive call, with this object as parent.
     */
    private static int AddObject(Object object, int parentObject) {

        System.out.println("test 1");
        System.out.println(object.toString());
        String className = ClassName(object);
        int numberOfFields = GetNumberofFields(object);
        int key = 0;

        if (numberOfFields > 0) {
            System.out.println(className);
            // The check is against the JAVA_CLASSES registry, not the database schema. A class is
            // taken as having a table once it is registered.
            if (!CheckTable(className)) {
                // create the database
                CreateTable(object);
            }

            // Database must be checked another time because the table might be created in the previous statement
            if (CheckTable(className)) {
                int classID = 0;
                classID = GetClassID(className);
                String commandInsert = "insert into " + className + " ( ";
                String commandValues = " VALUES( ";
                String command = null;
                Statement statement = null;
                ResultSet result = null;
                int attributeID = 0;
                boolean executeCommands = true;
                int commandFields = 0;
                int newObjectID = 0;

                // The new key is one more than the highest Object_id already in the table. With
                // ids 1 to 4 present, the next is 5.
                newObjectID = GetMaxID(className, "OBJECT_ID") + 1;
                key = newObjectID;
                String className2 = null;
                String value = null;
                int j = 0;
                // classID is 0 when the class has no registry row. Then no insert is made, but the
                // computed key is still returned.
                if (classID != 0) {
                    try {
                        result = GetAttributes(classID);
                    } catch (SQLException ex) {
                        System.out.println("Error running sql statement in AddObject ");
                        System.out.println(ex);
                    }
                    Class Superclass = object.getClass();
                    while (Superclass != null) {

                        Field[] fields = Superclass.getDeclaredFields();

                        for (int i = 0; i < fields.length; i++) {

                            try {
                                fields[i].setAccessible(true);
                                j = j + 1;
                                executeCommands = true;
                                // j counts fields over all superclasses, so this fires only once
                                // per object.
                                if (j == 1) {
                                    // The cursor is moved onto the first attribute row only once,
                                    // before the first field. After that it moves only when a
                                    // field name matches. This works because the fields are walked
                                    // in the same order as in CreateTable (declared fields of the
                                    // class, then of each superclass), and that order is the order
                                    // of the ascending attribute ids.
                                    result.next();
                                }

                                // The attribute id is also the column index in the object's own
                                // table. CreateTable adds the columns in the same order it numbers
                                // the attributes from 1, so the third stored field is column 3,
                                // before Object_id.
                                attributeID = result.getInt(1);
                                int attributeType = result.getInt(2);
                                String attributeTypeName = result.getString(3);
                                int attributeAction = result.getInt(4);
                                boolean attributeObject = result.getBoolean(5);
                                String attributeName = result.getString(6);

                                // The type is forced to 11 for array values, the same as in
                                // CreateTable. The rest of the code can then tell arrays from
                                // single objects.
                                if (fields[i].get(object) != null && fields[i].get(object).getClass().isArray()) {
                                    attributeType = 11;
                                }

                                System.out.println(attributeType + attributeName + " " + fields[i].getName());
                                // Fields that have no attribute row of the same name, ignoring
                                // case, are left out of the insert.
                                if (attributeName.equalsIgnoreCase(fields[i].getName())) {
                                    System.out.println("attributename");
                                    if (attributeObject) {  // attribute is an object or an array
                                        // if yes it should be inserted in a seperate table
                                        Object newObject = null;
                                        newObject = fields[i].get(object);
                                        System.out.println("if attributeObject");
                                        // add object to TABLE

                                        value = "" + AddObject(newObject, newObjectID);   // make a recursive call to AddObject
                                        if (attributeType == 11) {
                                            // add the array to the Object table, by creating recursive call for
                                            // diferent Objects in the array
                                            Object[] objectrij = (Object[]) fields[i].get(object);
                                            int k = 0;
                                            while (k < objectrij.length) {
                                                System.out.println("array toevoegen");
                                                // Each array element is stored as its own row with
                                                // this object as parent. With three elements this
                                                // gives three extra inserts, besides the call above
                                                // on the array itself.
                                                AddObject(objectrij[k], newObjectID);   // make a recursive call to AddObject
                                                k++;
                                            }
                                        }
                                    } else {
                                        // DBValue returns null for types it does not handle, and
                                        // that is written into the SQL text as is.
                                        value = DBValue(fields[i], object);
                                    }

                                    if (executeCommands) {

                                        commandFields = commandFields + 1;
                                        commandValues = commandValues + "  " + value + "  , ";
                                        commandInsert = commandInsert + "  " + attributeName + "  , ";
                                        result.next();
                                    }
                                }
                            } catch (Exception e) {
                                System.out.println(e);
                            }
                        }  // end of for statement first class
                        Superclass = Superclass.getSuperclass();
                    } // End of while for next Superclasses

                    // When added values to class 
                    if (commandFields > 0) {

                        // add command to database 
                        if (parentObject == 0) {
                            // A parentObject of 0 marks a top-level object, so the Parent_Object
                            // column is left out. Tables made by CreateTable(object) have only
                            // Object_id.
                            commandInsert = commandInsert + " object_id) ";
                            commandValues = commandValues + " " + newObjectID + " )";
                        } else {
                            commandInsert = commandInsert + " object_id, parent_object) ";
                            commandValues = commandValues + " " + newObjectID + " , " + parentObject + " )";
                        }

                        command = commandInsert + " " + commandValues;

                        try {
                            System.out.println(command);
                            statement = connection.createStatement();
                            statement.execute(command);

                        } catch (SQLException ex) {
                            System.out.println("Error runnig sql statement in AddObject ");
                            System.out.println(ex);
                        }
                    } // if there is are values to be inserte d
                } // if classID is 0 than there is no table yet
            } // End statement if table exists  

        } // End of if statement object
        // This is the Object_id given to the stored row. It is 0 when the object has no fields at
        // all.
        return key;
    } // End of AddObject Object

    /**
     * * Get the Max from a table
     */
    private static int GetMaxID(String tableName, String columnName) {
        Statement statement = null;
        ResultSet result = null;
        int maxID = 0;

        // On an empty table max() is SQL NULL. getInt then returns 0, so the first id handed out
        // is 1.
        String command = "Select max(" + columnName + ") from " + tableName;
        try {
            statement = connection.createStatement();
            result = statement.executeQuery(command);

            if (result.next()) {
                // The first row of an aggregate query is always present, so the else branch is
                // reached only when the query has no result row at all.
                maxID = result.getInt(1);
            } else {
                System.out.println("Problem with counting max number in GetMAxID");
            }
        } catch (SQLException ex) {
            System.out.println("Error runnig sql statement in GetMAxID ");
            System.out.println(ex);
        }

        return maxID;
    } // End of GetMax method

    /**
     * * Get the number of fields
     */
    private static int GetNumberofFields(Object object) {

        int numberOfFields = 0;

        Class Superclass = object.getClass();
        while (Superclass != null) {
            Field[] fields = Superclass.getDeclaredFields();
            numberOfFields = numberOfFields + fields.length;
            Superclass = Superclass.getSuperclass();
        }

        return numberOfFields;
    } // End of GetNumberOfFields

    /**
     * * Get the datatype of the database
     */
    private static String DBType(String fieldType) {
        Statement statement = null;
        ResultSet result = null;
        // The type table maps a Java type name, for example "int" or "java.lang.String", to the
        // SQL column type. Unlisted types fall back to "int".
        String dbType = "int";   // default for if it doesn't work

        String command = "Select attribute_type_sqlname from JAVA_ATTRIBUTE_TYPES" + " where attribute_type_name = '" + fieldType + "'";

        try {
            statement = connection.createStatement();
            result = statement.executeQuery(command);

            if (result.next()) {
                dbType = result.getString(1);
            }
        } catch (SQLException ex) {
            System.out.println("Error runnig sql statement in DBTYPE ");
            System.out.println(ex);
        }
        return dbType;
    } // End Of DBType method

    /**
     * * GetAttributeType from java
     */
    private static int AttributeType(Field field) {
        Statement statement = null;
        ResultSet result = null;
        String fieldType = field.getType().getName();
        // 10 is returned when the type is not listed. CreateTable treats that code as an object.
        int attributeType = 10;
        String command = "Select attribute_type from JAVA_ATTRIBUTE_TYPES " + " where attribute_type_name = '" + fieldType + "'";

        try {
            statement = connection.createStatement();
            result = statement.executeQuery(command);

            if (result.next()) {
                attributeType = result.getInt(1);
            }
        } catch (SQLException ex) {
            System.out.println("Error runnig sql statement in AttributeType");
            System.out.println(ex);
        }
        return attributeType;
    } // End of AttributeType

    /**
     * * Get boolean if an attribute type is stored in a separate object table
     */
    private static boolean AttributeObjectTable(int attributeType) {
        Statement statement = null;
        ResultSet result = null;
        boolean useObjectTable = false;

        // Types without a row in the type table are kept in the owner's table and not in a
        // separate object table.
        String command = "Select use_object_table from JAVA_ATTRIBUTE_TYPES " + " where attribute_type = '" + attributeType + "'";

        try {
            statement = connection.createStatement();
            result = statement.executeQuery(command);

            if (result.next()) {
                useObjectTable = result.getBoolean(1);
            }
        } catch (SQLException ex) {
            System.out.println("Error runnig sql statement in AttributeObjectType ");
            System.out.println(ex);
        }
        return useObjectTable;
    } // End of AttributeObjectTable

    /**
     * * Insert a classID, ID, and ObjectClass
     */
    private static void InsertObjectClass(int classID, int attributeID, int objectClass) {

        Statement statement = null;
        // The row order must be class id, attribute id, object class. GetObjectClass queries these
        // same columns.
        String command = "INSERT INTO JAVA_OBJECT_ATTRIBUTES " + "VALUES(" + classID + "," + attributeID + "," + objectClass + ")";

        try {
            statement = connection.createStatement();
            statement.execute(command);

        } catch (SQLException ex) {
            System.out.println("Error runnig sql statement in InsertObjectClass ");
            System.out.println(ex);
        }
    }

    /**
     * * Get the Class Name
     */
    private static String ClassName(Object object) {

        String value = null;
        String className = null;
        int prefixEnd = 0;

        className = object.getClass().getName();

        prefixEnd = className.lastIndexOf(".");
        // Only the simple name is kept, so "a.b.Point" gives the table name "Point". Classes with
        // the same simple name in different packages share one table and one registry row.
        className = className.substring(prefixEnd + 1, className.length());

        return className;
    }

    /**
     * * Get the ClassPrefixName
     */
    private static String ClassPrefixName(Object object) {
        String value = null;

        String className = object.getClass().getName();

        int prefixEnd = className.lastIndexOf(".");
        // The part before the last dot is kept, so "a.b.Point" gives "a.b".
        String classNamePrefix = className.substring(0, prefixEnd);

        return classNamePrefix;
    }

    /**
     * Gets the correct format for the database:
     *  boolean in a database are non zero
     */
    private static String DBValue(Field field, Object object) {

        String value = null;
        field.setAccessible(true);
        String AttributeType = field.getType().getName();
        try {

            // The names are compared by reference. They match the literals for the primitive names
            // and for "java.lang.String" that getName returns.
            if (AttributeType == "int") {

                value = "" + field.getInt(object);

            } else if (AttributeType == "long") {

                value = "" + field.getLong(object);
            } else if (AttributeType == "short") {

                value = "" + field.getShort(object);

            } else if (AttributeType == "byte") {

                value = "" + field.getByte(object);

            } else if (AttributeType == "float") {

                value = "" + field.getFloat(object);

            } else if (AttributeType == "double") {

                value = "" + field.getDouble(object);

            } else if (AttributeType == "char") {   // also make difference with other object types

                // A char is stored as a one-character quoted string. ObjectValue reads back its
                // first character.
                value = "'" + EscapeSql(String.valueOf(field.getChar(object))) + "'";

            } else if (AttributeType == "boolean") {

                // Booleans are written as 1 or 0, since the database keeps them as numbers.
                if (field.getBoolean(object)) {
                    value = "1";
                } else {
                    value = "0";
                }
            } else if (AttributeType == "java.lang.String") {

                // A null String is written as the quoted text "null", because String.valueOf turns
                // null into that word.
                value = "'" + EscapeSql(String.valueOf(field.get(object))) + "'";
            }

        } catch (IllegalAccessException ex) {
            System.out.println("Error converting Values in DBValue ");
            System.out.println(ex);
        } catch (IllegalArgumentException ex) {
            System.out.println("Error converting Values in DBValue");
            System.out.println(ex);
        }
        return value;
    }

    /**
     * Escapes backslashes and quotes so a value can be placed in a quoted SQL literal.
     */
    private static String EscapeSql(String text) {
        // Backslashes are doubled first, so that the backslashes added later are not doubled
        // again. For example, O'Brien becomes O''Brien and a\b becomes a\\b.
        return text.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * * Gets the primity values from the ResultSet and puts it in the correct
     * datatype
     */
    private static void ObjectValue(Object object, Field field, ResultSet values, String attributeTypeName, int attributeID) {

        field.setAccessible(true);


        try {

            if (attributeTypeName.equalsIgnoreCase("int")) {
                field.setInt(object, values.getInt(attributeID));

            } else if (attributeTypeName.equalsIgnoreCase("long")) {
                field.setLong(object, values.getLong(attributeID));

            } else if (attributeTypeName.equalsIgnoreCase("short")) {

                field.setShort(object, values.getShort(attributeID));

            } else if (attributeTypeName.equalsIgnoreCase("float")) {

                field.setFloat(object, values.getFloat(attributeID));

            } else if (attributeTypeName.equalsIgnoreCase("double")) {

                field.setDouble(object, values.getDouble(attributeID));

            } else if (attributeTypeName.equalsIgnoreCase("byte")) {   // also make difference with other object types
                // If there is a byte array than this also doesn't work

                field.setByte(object, values.getByte(attributeID));
            } else if (attributeTypeName.equalsIgnoreCase("char")) {   // also make difference with other object types

                // A CHAR(1) column gives a space back as an empty string.
                String text = values.getString(attributeID);
                field.setChar(object, text.isEmpty() ? ' ' : text.charAt(0));


            } else if (attributeTypeName.equalsIgnoreCase("boolean")) {

                field.setBoolean(object, values.getBoolean(attributeID));

            } else if (attributeTypeName.equalsIgnoreCase("java.lang.String")) {
                field.set(object, values.getString(attributeID));

            }

        } catch (IllegalAccessException ex) {
            System.out.println("Error converting Values in ObjectValue ");
            System.out.println(ex);
        } catch (IllegalArgumentException ex) {
            System.out.println("Error converting Values in ObjectValue");
            System.out.println(ex);
        } catch (SQLException ex) {
            System.out.println("Error converting Values in ObjectValue");
            System.out.println(ex);
        }
    }

    /**
     * *Gets the class which ise related Deletes an object from the correct
     * database using the keu in the onjects database.
     */
    public static void DeleteObject(Object object, int key) {

        String className = ClassName(object);
        int classID = GetClassID(className);
        // The class is looked up by the simple class name of the object passed in. Only its class
        // matters, not its field values.
        DeleteObject(classID, key);
    }

    /**
     * * Delete Object is often recursively called to all objects referenced.
     * AtributeAction tells whether referenced objects should be deleted as well
     */
    private static void DeleteObject(int classID, int key) {
        ResultSet result = null;
        ResultSet values = null;
        String className = GetClassName(classID);
        // A classID of 0 means the class is not registered, and then nothing is deleted.
        if (classID != 0) {
            try {

                result = GetAttributes(classID);
                int attributeID;
                int attributeType;
                String attributeTypeName;
                int attributeAction;
                boolean attributeObject;
                values = GetAttributeValues(className, key);

                // Nothing is deleted, and no references are followed, when no row has this key.
                if (values.next()) {

                    while (result.next()) {
                        attributeID = result.getInt(1);
                        attributeType = result.getInt(2);
                        attributeTypeName = result.getString(3);
                        attributeAction = result.getInt(4);
                        attributeObject = result.getBoolean(5);

                        // Only attributes kept in a separate object table can point at other rows.
                        if (attributeObject) {

                            int objectClass = GetObjectClass(classID, attributeID);

                            if (objectClass != 0) {
                                if (attributeAction == 3) {
                                    // values.getInt(attributeID) omdat dit de waarde is uit de database
                                    DeleteObject(objectClass, values.getInt(attributeID));

                                } else {
                                    Object value = null;
                                }
                            }
                        }
                    }
                    // The row is deleted only after all attributes are looped over, because values
                    // is still read for the referenced keys during the loop.
                    DeleteObjectCommand(className, key);   // voor delete
                } else {
                    System.out.println("No Match Found in DeleteObject");
                }
            } catch (SQLException ex) {
                System.out.println("Error runnig sql statement in DeleteObject ");
                System.out.println(ex);
            }
        }
    }

    private static void DeleteObjectCommand(String className, int key) {
        Statement statement = null;
        ResultSet result = null;

        // This removes only the row with this Object_id. Rows of nested objects go only through
        // the cascade above.
        String command = "DELETE FROM " + className + " where  object_id = " + key;
        System.out.println(command);
        try {
            statement = connection.createStatement();
            statement.execute(command);

        } catch (SQLException ex) {
            System.out.println("Error runnig sql statement in DeleteObjectCommand ");
            System.out.println(ex);
        }
    }
    // Retrieves the correct ClassID and class name

    public static void CreateObject(Object object, int key) {
        String className = ClassName(object);
        int classID = GetClassID(className);
        // A parentClass of 0 marks the outermost call. Nested calls pass the class id of the
        // owner.
        CreateObject(object, classID, key, 0);
    }

    /**
     * * The ParentClassID is for knowing whether an Object relates to another
     * object so it can be used for finding the correct value which is related
     * to that object
     */
    private static void CreateObject(Object object, int classID, int key, int parentClass) {

        ResultSet result = null;
        ResultSet values = null;
        String className = GetClassName(classID);

        int j = 0;
        // When the class is not registered, GetClassID returns 0 and the object is left unchanged.
        if (classID != 0) {
            try {

                result = GetAttributes(classID);

                int attributeID;
                int attributeType;
                String attributeTypeName;
                int attributeAction;
                boolean attributeObject;
                String attributeName;

                values = GetAttributeValues(className, key);

                // The object is filled only when a row with this key exists. Otherwise its fields
                // keep their values.
                if (values.next()) {

                    Class Superclass = object.getClass();

                    while (Superclass != null) {
                        Field[] field = Superclass.getDeclaredFields();

                        for (int i = 0; i < field.length; i++) {
                            field[i].setAccessible(true);
                            j = j + 1;

                            if (j == 1) {
                                result.next();
                            }


                            // The attribute row and the field are read in step. A row is consumed
                            // only when its name matches the field, so fields with no stored
                            // attribute are passed over without moving the cursor.
                            attributeID = result.getInt(1);
                            attributeType = result.getInt(2);
                            attributeTypeName = result.getString(3);
                            attributeAction = result.getInt(4);
                            attributeObject = result.getBoolean(5);
                            attributeName = result.getString(6);

                            if (!attributeName.equalsIgnoreCase(field[i].getName())) {
                            } else {
                                // if primitive then add values
                                // String, primitive, etc
                                if (attributeObject == false) {
                                    // Primitive and String attributes are copied straight from the
                                    // row into the field.
                                    ObjectValue(object, field[i], values, attributeTypeName, attributeID);

                                } else {

                                    // add objects
                                    int objectClass = 0;
                                    objectClass = GetObjectClass(classID, attributeID);
                                    if (objectClass != 0) {
                                        // The stored column value is the Object_id of the
                                        // referenced row in the other class's table. That row is
                                        // read into the field's own object, made when it is null.
                                        Object nested = field[i].get(object);
                                        if (nested == null && !field[i].getType().isArray())
                                            nested = field[i].getType().getDeclaredConstructor().newInstance();
                                        CreateObject(nested, objectClass, values.getInt(attributeID), classID);
                                        field[i].set(object, nested);
                                    }
                                }
                                // On the last attribute the cursor is kept where it is, so any
                                // later fields compare against the last row again and never read
                                // past the end.
                                if (!result.isLast()) {
                                    result.next();
                                }
                            }
                        }
                        Superclass = Superclass.getSuperclass();
                    } // end while
                } else {
                    System.out.println("No Values Found in CreateObject");
                }
            } catch (SQLException | ReflectiveOperationException ex) {
                System.out.println("Error running statement in CreateObject");
                System.out.println(ex);
            }
        }
    }

    /**
     * Find a table from a tablename
     */
    private static int GetClassID(String className) {
        Statement statement = null;
        ResultSet result = null;
        int classID = 0;
        String command = "Select class_id from JAVA_CLASSES WHERE CLASS_NAME = '" + className + "'";

        try {
            statement = connection.createStatement();
            result = statement.executeQuery(command);
            // The first matching row wins. Registering the same simple name twice gives the older
            // id when ids come back in insert order.
            if (result.next()) {
                classID = result.getInt(1);
            } else {
                System.out.println("No Matching Class Found in GetClassID");
            }
        } catch (SQLException ex) {
            System.out.println("Error running sql statement  in GetClassID: ");
            System.out.println(ex);
        }
        return classID;
    }

    /**
     * Find a tablename in the table columns
     */
    private static String GetClassName(int classID) {
        Statement statement = null;
        ResultSet result = null;
        String className = null;
        // The id is sent as a quoted literal and compared with CLASS_ID. The lookup returns null
        // when no class matches.
        String command = "Select class_name from JAVA_CLASSES WHERE CLASS_ID = '" + classID + "'";

        try {
            statement = connection.createStatement();
            result = statement.executeQuery(command);

            if (result.next()) {
                className = result.getString(1);
            } else {
                System.out.println("No Matching Class Found in GetClassName ");
            }
        } catch (SQLException ex) {
            System.out.println("Error running sql statement: ");
            System.out.println(ex);
        }
        return className;
    }

    /**
     * * Returns a table used for some getters of primitive attributes
     */
    private static ResultSet GetAttributes(int classID) throws SQLException {
        Statement statement = null;
        ResultSet result = null;
        // The ascending attribute_id order is what lets callers walk these rows in step with the
        // declared fields. The columns are read by position: 1 id, 2 type, 3 type name, 4 action,
        // 5 separate table flag, 6 name.
        String command = "select attribute_id,JAVA_ATTRIBUTES.attribute_type, ATTRIBUTE_TYPE_NAME," + "ACTION_ID, USE_OBJECT_TABLE , " + "attribute_name from JAVA_ATTRIBUTES, " + "JAVA_ATTRIBUTE_TYPES where class_id = " + classID + " and  JAVA_ATTRIBUTES.attribute_type = JAVA_ATTRIBUTE_TYPES.attribute_type" + " order by  class_id ASC, attribute_id ASC";

        try {
            statement = connection.createStatement();
            result = statement.executeQuery(command);


        } catch (SQLException ex) {
            System.out.println("Error running sql statement in GetAttributes: ");
            System.out.println(ex);
        }

        // null is returned when the query fails. Callers use the result without a check.
        return result;
    }

    /**
     * Returnes the values from the object database table corresponding to the
     * Objectid
     */
    private static ResultSet GetAttributeValues(String className, int key) throws SQLException {
        Statement statement = null;
        ResultSet result = null;

        // At most one row is expected, since Object_id values are handed out as max plus one.
        String command = "select * from " + className + " where object_id = " + key;

        try {
            statement = connection.createStatement();
            result = statement.executeQuery(command);


        } catch (SQLException ex) {
            System.out.println("Error running sql statement in GetAttributesValues: ");
            System.out.println(ex);
        }

        return result;
    }

    /**
     * * Returns the class id stored for an object attribute of a class, or 0 if none is found
     */
    private static int GetObjectClass(int classID, int attributeID) {
        Statement statement = null;
        ResultSet result = null;
        int objectClass = 0;

        String command = "Select object_class from JAVA_OBJECT_ATTRIBUTES WHERE CLASS_ID = '" + classID + "' and  ATTRIBUTE_ID = '" + attributeID + "'";

        try {
            statement = connection.createStatement();
            result = statement.executeQuery(command);

            // 0 means no link is recorded, and callers then skip the attribute.
            if (result.next()) {
                objectClass = result.getInt(1);
            } else {
                System.out.println("No Matching Class Found in GetObjectClass " + classID + " " + attributeID);
            }
        } catch (SQLException ex) {
            System.out.println("Error running sql statement: ");
            System.out.println(ex);
        }

        return objectClass;
    }
}
