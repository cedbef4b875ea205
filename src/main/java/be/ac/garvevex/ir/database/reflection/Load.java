package be.ac.garvevex.ir.database.reflection;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Statische klasse om een opgeslaan object in te laden uit een databank. De laad-procedure
 * assumeert dat een overeenkomstige Save-methode werd uitgevoerd op een identieke databank.
 * Deze class heeft enkel statische methodes en is dus niet om een instantie te doen van 
 * te maken.
 */
public abstract class Load{
	/**
	 * Methode om de namen van reeds opgeslagen objes te vinden
     */

	public static Vector getGebruikteSleutels(Databank db){
		// Returns every name in KeyTable. On an SQLException the names read so far are returned
		// and the error is only printed.
		Vector v=new Vector();
		String query="SELECT "+Save.SAVENAAM+" FROM "+Save.SAVETABEL;
		ResultSet rs=db.sendQuery(query);
		try{
			while (rs.next()) {
                String s=rs.getString(Save.SAVENAAM);
				v.addElement(s);
			}
		}
		catch(SQLException e){
			System.err.println("Fout opgetreden bij het inlezen van de gebruikte sleutels. Foutboodschap: ");
			System.err.println(e);
		}
		return v;
	}

    /**
    * Methode om een opgeslagen object in te laden. Als argument wordt de naam gevraagd waaronder
    * het object werd opgeslagen. Het object met deze naam in de databank wordt ingeladen, 
    * volledige diepte. Een eventuele LoadException wanneer niet in staat het object in te laden
    * wordt progagated naar runtime omgeving.
    */

	public static Object loadObject(String sleutel,Server server)throws Exception{
		// checkKey returns true when the key is absent, so the negation means "key found".
		Databank db=new Databank(Save.DATABASENAAM,server);
		if (!Save.checkKey(sleutel,db)){
			Map table=new HashMap();
			// Two passes are needed. All instances must exist before any reference is assigned, so
			// that cycles and shared objects resolve to the same instance.
			createInstances(table,sleutel,db);
			assignFieldValues(table,sleutel,db);
			// The root is always stored under id "0", because serializeHelper numbers objects from
			// table.size() and the root is inserted first.
			return table.get("0");
		}
		else throw new LoadException("De gekozen sleutel werd niet teruggevonden in de database. Probeer opnieuw met een andere sleutel"); 
	}

    /**
    * Hulpmethode voor LOAD. Station 1/2: Dit is de eerste iteratie over alle records van de
    * ObjectTable in de databank. Enkel die records met als sleutel (first column) de
    * gevraagde sleutel worden doorlopen. Op basis van het klasse-veld (tweede column)
    * kiest de methode of het te creeren object al dan niet een array is. Indien het wel een array
    * is maakt de methode een array met een gepaste afmetingam (op basis van informatie 
    * opgeslagen in de fieldtable. Indien het geen array is wordt een instantie gemaakt
    * via de constructor zonder argumenten. De methode gebruikt een hashtabel. Hierbij
    * wordt de reference value (derde column) als attribuut gebruikt en de gemaakte objects/arrays als value.
    * Parameter table is leeg wanneer naar deze methode wordt gesprongen en bevat na verloop van tijd
    * de tabel.
    */

	private static void createInstances(Map table,String sleutel, Databank db)throws Exception{
		// The ids put into table are strings, matching the lookups with toString() in the second
		// pass.
		String query="SELECT * FROM "+Save.OBJECTTABEL+" WHERE "+Save.SAVENAAM +"='"+Save.escapeSql(sleutel)+"'";
		ResultSet rs=db.sendQuery(query);
		while (rs.next()) {
			String klasse=rs.getString(Save.KLASSE);
			Class cls=Class.forName(klasse);
			Object instance=null;
			if (!cls.isArray()){
				// A no-argument constructor is required for every stored non-array class.
				// Transient fields have no row, so they keep whatever that constructor sets.
				Constructor c=cls.getDeclaredConstructor(null);
				// Non-public constructors are opened via reflection so that private ones can be
				// called too.
				if (!Modifier.isPublic(c.getModifiers())) c.setAccessible(true);
				instance=c.newInstance(null);
			}
			else{ //maak een gepaste array
				int id=rs.getInt(Save.ID);
				String q="SELECT * FROM "+Save.FIELDTABEL+" WHERE "+Save.ID+"='"+id+"' AND "+Save.SAVENAAM+"='"+Save.escapeSql(sleutel)+"'";
				ResultSet r=db.sendQuery(q);
				// Every FieldTable row of an array carries the same Lengte, so the first row is
				// enough to size it.
				int intlengte=r.absolute(1)?r.getInt(Save.LENGTE):0;
				instance=Array.newInstance(cls.getComponentType(),intlengte);
			}
			String id=((new Integer(rs.getInt(Save.ID))).toString());
			table.put(id,instance);
		}
	}

    /**
    * Hulpmethode voor LOAD. Station 2/2: Dit is de tweede iteratie over alle records van de
    * ObjectTable in de databank. Enkel die records met als sleutel (first column) de
    * gevraagde sleutel worden doorlopen. De methode bezoekt vervolgens alle objecten
    * gemaakt in de eerste iteratie. Objecten zijn ofwel een array ofwel een andere klasse.
    * Voor een array worden alle records uit de Fieldtable doorlopen en wordt elk element
    * in volgorde ingevuld. Voor andere klassen wordt per record het veld opgezocht via de
    * Reflection API op basis van de declaring class en de veldnaam, en ingesteld met de
    * waarde die de hulpmethode deserializeValue teruggeeft. Verwijzingen naar andere
    * objecten worden opgezocht in de hashmap van Reference Values op instanties.
    */

	private static void assignFieldValues(Map table, String sleutel, Databank db)throws Exception{
		String query="SELECT * FROM "+Save.OBJECTTABEL+" WHERE "+Save.SAVENAAM +"='"+Save.escapeSql(sleutel)+"'";
		ResultSet rs=db.sendQuery(query);
		while (rs.next()) {
			// The table was filled in createInstances with the same query, so every id found here
			// has an instance.
			Integer objectid=new Integer(rs.getInt(Save.ID));
			Object instance=table.get(objectid.toString());

			String cmd="SELECT * FROM "+Save.FIELDTABEL+" WHERE "+Save.ID+"='"+objectid+"' and "+Save.SAVENAAM +"='"+Save.escapeSql(sleutel)+"'";
			ResultSet velden=db.sendQuery(cmd);
			if (!instance.getClass().isArray()){ //instance is geen array
				while (velden.next()){
					String className=velden.getString(Save.DECLCLASS);
					Class fieldDC=Class.forName(className);
					String fieldName=velden.getString(Save.VELDNAAM);
					// The declaring class is looked up as well as the name, because a subclass and
					// a superclass may declare fields with the same name.
					Field f=fieldDC.getDeclaredField(fieldName);
					if (!Modifier.isPublic(f.getModifiers())) f.setAccessible(true);
					f.set(instance, deserializeValue(velden,f.getType(),table));
				}
			}
			else{ //instance is een array
				Class comptype=instance.getClass().getComponentType();
				int j=0;
				while (velden.next()){
					Array.set(instance, j,deserializeValue(velden,comptype,table));
					j++;
				}
			}
		}
	}

    /**
    * Hulpmethode voor LOAD. Parameter velden stelt dat record voor waarvan de waarde moet
    * worde geinstantieerd. Parameter fieldType bepaalt welke kolom wordt gelezen.
    * Bij een primitief data type wordt de waarde gelezen uit een alternatief veld in de 
    * databankentabel. Bij een reference data type wordt indirect naar een object verwezen dat 
    * reeds eerder werd gelezen. De waarde wordt hierbij geretourneerd als de instantim opgeslagen 
    * in een hashmap.
    */

	private static Object deserializeValue(ResultSet velden,Class fieldType,Map table)throws Exception{
		Object waarde=null;
		// The null flag is checked before the reference flag; a null row has Reference set to 0
		// anyway.
		if (velden.getBoolean(Save.NULLOBJECT)){ //object is een null object
			return null;
		}
		// Non-primitive fields and elements are always saved as references, so only primitive
		// types reach the chain below.
		if (velden.getBoolean(Save.REFERENCE)){ //refer naar reeds bestaand object
			Integer ref=new Integer(velden.getInt(Save.REFVALUE));
			// The reference id is turned back into the same string key that createInstances used.
			return table.get(ref.toString());
		}
		if (fieldType.equals(boolean.class)){
			waarde=new Boolean(velden.getBoolean(Save.BOOLEAN));
		}
		else{
			if (fieldType.equals(byte.class)){
				waarde=new Byte(velden.getByte(Save.BYTE));
			}
			else{
				if (fieldType.equals(short.class)){
					waarde=new Short(velden.getShort(Save.SHORT));
				}
				else{
					if (fieldType.equals(int.class)){
						waarde=new Integer(velden.getInt(Save.INTEGER));
					}
					else{
						if (fieldType.equals(long.class)){
							waarde=new Long(velden.getLong(Save.LONG));
						}
						else{
							if (fieldType.equals(float.class)){
								waarde=new Float(velden.getFloat(Save.FLOAT));
							}
							else{
								if (fieldType.equals(double.class)){
									waarde=new Double(velden.getDouble(Save.DOUBLE));
								}
								else{
									// Every primitive type not matched above is treated as char.
									// An empty Karakter value becomes a space.
									try{ //char-veld: charAt gooit StringIndexOutOfBoundsException bij leeg karakter
										waarde=new Character(velden.getString(Save.KARAKTER).charAt(0));
									}
									catch(StringIndexOutOfBoundsException error){
										waarde=new Character(' ');
									}
								}
							}
						}
					}
				}
			}
		}
		return waarde;
	}
}
