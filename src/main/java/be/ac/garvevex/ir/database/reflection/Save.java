package be.ac.garvevex.ir.database.reflection;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * <p>Een java-programma dat gebruik maakt van deze reflectieve opslag methodiek zal 
 * typisch eenmalig een methode-call naar createDatabaseStructure doen, met als 
 * argument een Server object. Daarna kunnen objecten worden opgeslagen met
 * saveObject en terug ingeladen met Load.loadObject.
 */

public abstract class Save{
    /**
     * These names are both SQL column names and table names. Changing one changes the schema that
     * Load and Save both rely on.
     */
    public static String SAVENAAM="Save_Naam"; //naam waaronder wordt opgeslagen
    public static String KLASSE="Class"; //klasse van het object
    public static String ID="ID";       //identificator
    public static String VELDNAAM="Veld_Naam"; //naam variabele
    public static String DECLCLASS="Decl_Class"; //declaring class van variabele
    public static String NULLOBJECT="Nullobject"; //indien referentie leeg is
    public static String REFERENCE="Reference"; //indien referentie naar bestaand object
    public static String REFVALUE="Ref_Value"; //id van referentie
    public static String PRIMITIEF="Primitief"; //indien opgeslagen waarde primitief is
    public static String BOOLEAN="BooleanValue"; //opgeslagen primitieve waarden
    public static String BYTE="ByteValue";
    public static String SHORT="ShortValue";
    public static String INTEGER="IntegerValue";
    public static String LONG="LongValue";
    public static String FLOAT="FloatValue";
    public static String DOUBLE="DoubleValue";
    public static String LENGTE="Lengte"; //attributen voor indien arrays
    public static String POSITIE="Positie";
    public static String KARAKTER="Karakter"; //karakterteken
    public static String SAVETABEL="KeyTable"; //tabelnamen
    public static String OBJECTTABEL="ObjectTable";
    public static String FIELDTABEL="FieldTable";
    public static String DATABASENAAM="networkApp";//naam van database



    /**
    * Slaat het object source volledig op in de databank onder de naam naam. Indien deze
    * naam reeds gebruikt is, wordt een SaveException gegooid.
    */
    public static void saveObject(Object source,String naam,Server server)throws Exception{
        Databank db=new Databank(DATABASENAAM,server);
        // checkKey returns true when the name is still free.
        if(checkKey(naam,db)){
            // The name is registered before the object graph is written.
            String insertcommando="INSERT INTO "+SAVETABEL+" ("+SAVENAAM+") VALUES('"+escapeSql(naam)+"')";
			db.sendCommando(insertcommando);
            // An IdentityHashMap numbers objects by identity, so equal but distinct objects are
            // stored separately and a shared object only once.
            serializeHelper(source,db, new IdentityHashMap(),naam);
        }
        else throw new SaveException("Deze naam is reeds gekozen. U zal opnieuw moeten saven met een andere naam");
    }



    /**
    * Hulpmethode met als eerste parameter het object waarvan de velden moeten worden opgeslagen.
    * Bij oproep moet een map worden meegegeven die bijhoudt welke objecten reeds werden
    * opgeslagen en onder welk id. Meer uitleg bij methode serializeVariable. Parameter sleutel is de naam
    * waaronder het object wordt opgeslagen en werd meegxegeven als argument bij saveObject.
    * Transient velden worden niet opgeslagen.
    */
    private static void serializeHelper(Object source, Databank db,Map table,String sleutel)throws Exception{
        // Ids are handed out in visit order: 0 for the root, then 1, 2 and so on. The object is
        // registered before its fields are visited, so a cycle ends as a reference instead of
        // recursing forever.
        String id=Integer.toString(table.size());
        table.put(source,id);
        Class sourceclass=source.getClass();
        String klasse=sourceclass.getName();
        // ObjectTable column order is name, class, id.
        String insertobject="INSERT INTO "+OBJECTTABEL+" VALUES('"+escapeSql(sleutel)+"','"+klasse+"','"+id+"')";
        db.sendCommando(insertobject);
        if (!sourceclass.isArray()){ //geval 1: object is geen array
            Field[] fields = getAllFields(source);
            for (int i=0; i<fields.length; i++) {
                if (!Modifier.isPublic(fields[i].getModifiers())) fields[i].setAccessible(true);
                String insertfield="";
                // FieldTable columns in order: name, class, id, field name, declaring class,
                // length, position, then the flags and values from serializeVariable. For plain
                // objects, length and position are left empty.
                insertfield="INSERT INTO "+FIELDTABEL+" VALUES('"+escapeSql(sleutel)+"','"+klasse+"','"+id+"','"+fields[i].getName()+"','";
                Class declClass=fields[i].getDeclaringClass();
                insertfield=insertfield+declClass.getName()+"','"+"','"+"',";
                Class fieldtype=fields[i].getType();
                // Transient fields get no row at all, not even a null row.
                if (!Modifier.isTransient(fields[i].getModifiers())){
                    Object child=fields[i].get(source);
                    String extra=serializeVariable(fieldtype,child,db,table,sleutel);
                    insertfield=insertfield+extra;
                    db.sendCommando(insertfield);
                }
            }
        }
        else{ //geval 2: object is een array
            Class componentType = sourceclass.getComponentType();
            int length = Array.getLength(source);
            for (int i=0; i<length; i++) {
                // For arrays the field name and declaring class are empty, and each row carries
                // the total length and index i.
                String insertfield="INSERT INTO "+FIELDTABEL+" VALUES('"+escapeSql(sleutel)+"','"+klasse+"','"+id+"','"+"','"+"','"+length+"','"+i+"',";
                insertfield=insertfield+serializeVariable(componentType,Array.get(source, i),db,table,sleutel);
				db.sendCommando(insertfield);
            }
        }
    }


    /**
    * hulpmethode van serialize die gevraagd wordt om een variabele te serializeren. Als het object
    * null is, vullen we enkel de boolean nullobject. Als de variabele (child) niet primitief is en
    * nog niet geserializeerd, dan gebeurt de serializatie via een helpmethode (recursie); in elk
    * geval wordt een referentie opgeslagen. Anders hebben we een primitieve
    * variabele en wordt deze via een omslachtig geheel gestockeerd.
    */

    private static String serializeVariable(Class veldtype,Object child,Databank db,Map table,String sleutel)throws Exception{
        String result="";
        if (child==null){
            // Null is flagged with Nullobject=1 and Reference=0. The remaining 10 columns
            // (Ref_Value, Primitief and the 8 value columns) are empty.
            result="'1','0','','','','','','','','','','')";
            return result;
        }
        if (!veldtype.isPrimitive()){
            String extra="";
            if (table.containsKey(child)) extra="'"+table.get(child).toString()+"',";
            else{
                // The id is table.size() read before the recursive call, which is exactly the id
                // serializeHelper will assign to child at its start.
                extra="'"+Integer.toString(table.size())+"',";
                serializeHelper(child,db,table,sleutel);
            }
            // A reference row has Ref_Value holding the target id, Primitief=0 and all 8 value
            // columns empty.
            result="'0','1',"+extra+"'0',"+"'',"+"'',"+"'',"+"'',"+"'',"+"'',"+"'',"+"''"+")";
            return result;
        }
        String extra="";
        // A primitive row has Nullobject=0, Reference=0, an empty Ref_Value and Primitief=1.
        // hulpMethod then appends the 8 value columns.
        String waarde="'0','0','','1'";
        if (veldtype.equals(boolean.class)){
            // A boolean is stored as '1' or '0'.
            if (child.toString().equals("true")) extra="'1'";
            else extra="'0'";
            waarde=waarde+hulpMethod(1,extra);
        }
        else{
            if (veldtype.equals(byte.class)){
                extra="'"+child.toString()+"'";
                waarde=waarde+hulpMethod(2,extra);
            }
            else{
                if (veldtype.equals(short.class)){
                    extra="'"+child.toString()+"'";
                    waarde=waarde+hulpMethod(3,extra);
                }
                else{
                    if (veldtype.equals(int.class)){
                        extra="'"+child.toString()+"'";
                        waarde=waarde+hulpMethod(4,extra);
                    }
                    else{
                        if (veldtype.equals(long.class)){
                            extra="'"+child.toString()+"'";
                            waarde=waarde+hulpMethod(5,extra);
                        }
                        else{
                            if (veldtype.equals(float.class)){
                                extra="'"+child.toString()+"'";
                                waarde=waarde+hulpMethod(6,extra);
                            }
                            else{
                                if (veldtype.equals(double.class)){
                                    extra="'"+child.toString()+"'";
                                    waarde=waarde+hulpMethod(7,extra);
                                }
                                else if (veldtype.equals(char.class)){
                                    // Only char goes through escapeSql, since a quote or backslash
                                    // character would otherwise break the statement. The numeric
                                    // toString forms contain neither.
                                    extra="'"+escapeSql(child.toString())+"'";
                                    waarde=waarde+hulpMethod(8,extra);
                                }
                            }
                        }
                    }
                }
            }
        }
        // The closing parenthesis ends the VALUES list opened by the caller.
        return waarde+")";
    }

    /**
    * Hulpmethode voor serializeHelper, methode plaatst de echte data in de gepaste velden
    * van de databank. Parameter positie is tussen 1 en 8 en bepaalt de te gebruiken variabele.
    * De variabelen gaan van boolean tot en met char.
    */
    private static String hulpMethod(int positie,String waarde){
        // This builds 8 comma-led columns with the value at its 1-based position. Example: positie
        // 4 with '5' gives ,'','','','5','','','',''. The order must match the value columns
        // created in createDatabaseStructure.
        String result="";
        for (int i=1;i<=8;i++){
            if (i==positie) result=result+","+waarde;
            else result=result+",''";
        }
        return result;
    }

    /**
    * Escapet aanhalingstekens en backslashes zodat een waarde veilig tussen quotes
    * in een SQL-opdracht kan worden geplaatst.
    */
    static String escapeSql(String waarde){
        if (waarde==null) return null;
        // Backslashes are doubled first; doing it after the quote step would double the
        // backslashes added by that step. Example: a'b\ becomes a''b\\.
        return waarde.replace("\\","\\\\").replace("'","''");
    }

    /**
    * Geeft alle niet-statische velden van het object en van al zijn superklassen.
    */
    private static Field[] getAllFields(Object obj) {
        // Fields are collected from the subclass first, then each superclass, including private
        // inherited fields. Static fields are left out.
        Class cls = obj.getClass();

        // Build up a list of all of the instance fields for this Object's class and all of
        // it's superclases.
        List accum = new LinkedList();
        while (cls != null) {

            // Obtain the declared fields for this class
            Field[] f = cls.getDeclaredFields();
            for (int i=0; i<f.length; i++) {

                // Only add this field to the list when it's not static.
                int modifiers = f[i].getModifiers();
                if (!Modifier.isStatic(modifiers)) {
                    accum.add(f[i]);
                }
            }

            // Walk up the object's class hierarchy to pick up additional fields
            cls = cls.getSuperclass();
        }

        // Convert the list of fields to an array and then return the result.
        Field[] allFields = new Field[accum.size()];
        return (Field[]) accum.toArray(allFields);
    }


    /**
    * Maakt de databank en de tabellen <i>KeyTable</i>, <i>ObjectTable</i> en <i>FieldTable</i> aan.
    * Methode hoeft maar eenmalig te worden gerund. Fouten (bijvoorbeeld omdat de databank
    * of een tabel al bestaat) worden gemeld en verder genegeerd.
    */
    public static void createDatabaseStructure(Server server){
        try{
            Databank db=new Databank(DATABASENAAM,server);
            server.connect("");
            db.create();
			// connect is what fills the connection used below. If it fails, getConnectie returns
			// whatever was set before, possibly null.
			server.connect(DATABASENAAM);
        }
        catch(Exception e){
            System.err.println("Fout opgetreden bij het aanmaken van de databank "+DATABASENAAM+". Foutboodschap: ");
            System.err.println(e);
        }
        // Each table is created in its own try block, so one existing table does not prevent the
        // others from being created.
        Connection connection=server.getConnectie();
        try{
            Statement stmt=connection.createStatement();
            String sql="CREATE TABLE "+SAVETABEL+"("+SAVENAAM+" VARCHAR(254))";
            stmt.executeUpdate(sql);
        }
        catch(SQLException e){
            System.err.println("Fout opgetreden bij het aanmaken van tabel "+SAVETABEL+". Foutboodschap: ");
            System.err.println(e);
        }
        try{
            Statement stmt=connection.createStatement();
            String sql="CREATE TABLE "+OBJECTTABEL+"("+SAVENAAM+" VARCHAR(254),"+KLASSE+" VARCHAR(254),"+
                            ID+" VARCHAR(254)"+")";
            stmt.executeUpdate(sql);
        }
        catch(SQLException e){
            System.err.println("Fout opgetreden bij het aanmaken van tabel "+OBJECTTABEL+". Foutboodschap: ");
            System.err.println(e);
        }
        try{
            Statement stmt=connection.createStatement();
            // ID is INTEGER here but VARCHAR in ObjectTable; queries compare it with a quoted
            // value in both tables.
            String sql="CREATE TABLE "+FIELDTABEL+"("+SAVENAAM+" VARCHAR(254),"+KLASSE+" VARCHAR(254),"+
                        ID+" INTEGER,"+VELDNAAM+" VARCHAR(254),"+DECLCLASS+" VARCHAR(254),"+LENGTE+" INTEGER,"+
                        POSITIE+" INTEGER,"+NULLOBJECT+" BOOL,"+REFERENCE+" BOOL,"+REFVALUE+" INTEGER,"+
                        PRIMITIEF+" BOOL,"+BOOLEAN+" BOOL,"+BYTE+" TINYINT,"+SHORT+" SMALLINT,"+
                        INTEGER+" INTEGER,"+LONG+" BIGINT,"+FLOAT+" FLOAT,"+
                        DOUBLE+" DOUBLE PRECISION,"+KARAKTER+" CHAR(1)"+")";
            stmt.executeUpdate(sql);
        }
        catch(SQLException e){
            System.err.println("Fout opgetreden bij het aanmaken van tabel "+FIELDTABEL+". Foutboodschap: ");
            System.err.println(e);
        }
    }

    /**
    * Methode om te checken of een gegeven sleutel reeds bestaat in de database. De te controleren
    * sleutel wordt gevraagd als argument en retour geeft true indien de sleutel nog niet bestaat
    */
    public static boolean checkKey(String sleutel,Databank db){
        // Returns true when no KeyTable row has this name. On an SQLException the rows already
        // read still decide the result.
        boolean b=true;
        String query="SELECT * FROM "+Save.SAVETABEL+" WHERE "+Save.SAVENAAM+" = '"+escapeSql(sleutel)+"'";
        ResultSet rs=db.sendQuery(query);
        try{
            while (rs.next()) {
                b=false;
            }
        }
        catch(SQLException e){
            System.err.println("Fout opgetreden bij het controleren van de gewenste sleutel. Foutboodschap: ");
            System.err.println(e);
        }
        return b;
    }

}
