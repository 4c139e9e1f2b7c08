/*
 * Supplies the Catalan texts of microcode update messages (download, license, catalog, CDROM,
 * inventory and device update errors) as a list resource bundle keyed by four-digit codes. Java's
 * ResourceBundle lookup picks this class when the requested locale is Catalan, calls getContents
 * to read the key/text pairs, and answers lookups from them. A key not found here is then looked
 * up in the parent bundle, and a MissingResourceException follows only if no bundle in the chain
 * has it. Texts containing {n} are patterns whose arguments the caller fills in. The class keeps
 * no per-instance state: its content is the static table plus its fully qualified name, exposed
 * both as a constant and through a static method.
 */
package com.ibm.hsc.common.bundles;

import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/**
 * As a ListResourceBundle subclass it only has to supply getContents; handleGetObject and getKeys
 * come from the superclass and work from the returned pairs. The _ca suffix on the class name is
 * what lets ResourceBundle.getBundle match it to the Catalan locale under the base name
 * com.ibm.hsc.common.bundles.UcodeBundleMessages.
 */
public class UcodeBundleMessages_ca extends ListResourceBundle
{
   /**
    * Fully qualified name of this class, including the _ca locale suffix; it is the same literal
    * that getName returns.
    */
   public static final		String	myName = "com.ibm.hsc.common.bundles.UcodeBundleMessages_ca";
   
   static final Object[][] _contents =
	{
		{"0001", "S''ha produ\u00EFt un error en baixar la informaci\u00F3 del lloc ftp: {0}"},
	    {"0002", "S'ha produ\u00EFt un error en obtenir el fitxer de llic\u00E8ncia."},
	    {"0003", "S''ha produ\u00EFt l''error {0} en copiar un fitxer de CDROM."},
	    {"0004", "S''ha produ\u00EFt un error en processar l''enquesta de {0}:\n{1}"},
	    {"0005", "S''ha produ\u00EFt un error en tancar el fitxer {0}."},
	    {"0006", "S''ha produ\u00EFt un error {0} en processar l''actualitzaci\u00F3 de {1}."},
	    {"0007", "S''ha produ\u00EFt un error {0} en processar el fitxer d''actualitzaci\u00F3."},
	    {"0008", "S'ha produ\u00EFt un error en intentar obtenir la informaci\u00F3 per a les m\u00E0quines i els recursos.\nTorneu a intentar l'operaci\u00F3. Si l'operaci\u00F3 falla, poseu-vos en contacte amb l'organitzaci\u00F3 de servei/suport."},
	    {"0009", "S''ha produ\u00EFt un error en processar l''actualitzaci\u00F3 de {0}:{1}"},
	    {"0010", "La funci\u00F3 ha finalitzat correctament."},
	    {"0011", "Seleccioneu una l\u00EDnia per veure nom\u00E9s informaci\u00F3 de la taula."},
	    {"0012", "S''ha produ\u00EFt un error en carregar el fitxer de propietats: {0}"},
	    {"0013", "S''ha produ\u00EFt un error en descobrir els recursos: {0}"},
	    {"0014", "Error: no s'ha seleccionat cap fila a la taula de recursos."},
	    {"0015", "S''ha produ\u00EFt un error en intentar obtenir el fitxer de cat\u00E0leg de {0}:\n {1}"},
	    {"0016", "S''ha produ\u00EFt un error en intentar obtenir el fitxer de cat\u00E0leg del CDROM:\n {0}"},
	    {"0017", "S''ha produ\u00EFt un error en intentar obtenir el fitxer de llic\u00E8ncia {0}:\n {1}"},
	    {"0018", "S'ha produ\u00EFt un error en intentar obtenir el fitxer de llic\u00E8ncia del CDROM."},
	    {"0019", "S''ha produ\u00EFt un error en intentar obtenir el fitxer de llic\u00E8ncia: {0}"},
	    {"0020", "S'ha introdu\u00EFt una combinaci\u00F3 d'ID d'usuari i contrasenya incorrecta. Especifiqueu un ID d'usuari i una contrasenya v\u00E0lids i torneu a intentar l'operaci\u00F3."},
	    {"0021", "No s'ha trobat el fitxer de servei correctiu al servidor. Assegureu-vos que s'hagi especificat el nom de cam\u00ED d'acc\u00E9s complet i torneu a intentar l'operaci\u00F3."},
	    {"0022", "S'ha produ\u00EFt un error en intentar connectar de forma remota amb el servidor. Assegureu-vos que s'hagi especificat el nom de cam\u00ED d'acc\u00E9s complet i torneu a intentar l'operaci\u00F3."},
	    {"0023", "No es pot muntar el CDROM. Verifiqueu que els mitjans s'insereixin correctament a la unitat i torneu a intentar l'operaci\u00F3."},
	    {"0024", "S'ha produ\u00EFt un error no especificat en recuperar el fitxer de servei correctiu. Torneu a intentar l'operaci\u00F3. Si el problema continua, poseu-vos en contacte amb l'organitzaci\u00F3 de servei/suport."},
	    {"0025", "S'ha produ\u00EFt un error irrecuperable durant el proc\u00E9s d'actualitzaci\u00F3 del microcodi. Torneu a intentar l'operaci\u00F3. Si l'operaci\u00F3 continua fallant, poseu-vos en contacte amb l'organitzaci\u00F3 de servei/suport."},
	    {"0026", "S''ha produ\u00EFt un error. No es pot mostrar el missatge {0}."},
	    {"0027", "La funci\u00F3 ha fallat: s'ha produ\u00EFt un error en iniciar el panell d'actualitzacions de microcodi."},
	    {"0028", "S'ha produ\u00EFt un error en carregar la informaci\u00F3 de nivell de servei al panell."},
	    {"0029", "Error intern: s'ha produ\u00EFt un error de grup no trobat per al grup seleccionat."},
	    {"0030", "Seleccioneu una l\u00EDnia per veure nom\u00E9s informaci\u00F3 de la taula."},
	    {"0031", "La funci\u00F3 ha fallat: s'ha produ\u00EFt un error en obtenir la informaci\u00F3 per mostrar el panell de baixada de microcodi."},
	    {"0032", "S''ha produ\u00EFt un error {0} en obtenir el fitxer de cat\u00E0leg de {1}."},
	    {"0033", "S''ha produ\u00EFt un error en obtenir el fitxer de llic\u00E8ncia de {0}\n{1}"},
	    {"0034", "S''ha produ\u00EFt un error en llegir el fitxer de llic\u00E8ncia: {0}"},
	    {"0035", "No s'ha seleccionat cap dispositiu per instal\u00B7lar-lo."},
	    {"0036", "S''ha produ\u00EFt un error en actualitzar el dispositiu {0}; informaci\u00F3 d''error:\n {1} \n"},
	    {"0037", "S''ha produ\u00EFt un error en actualitzar les propietats d''aplicaci\u00F3 al servidor: {0}."},
	    {"0038", "S''ha produ\u00EFt un error en obtenir el fitxer del dip\u00F2sit que cont\u00E9 la informaci\u00F3 de servei de: {0}."},
	    {"0039", "S''ha produ\u00EFt un error en intentar descarregar les dades del lloc web de servei.\n\nS''ha rebut una codi de resposta inesperat {0}. \nTorneu a intentar l''operaci\u00F3. Si l''operaci\u00F3 falla, poseu-vos en contacte amb l''organitzaci\u00F3 de servei/suport."},
	    {"0040", "S''ha produ\u00EFt un error en intentar descarregar les dades del lloc web de servei.\n\nS''ha rebut un tipus de contingut de resposta inesperat. S''esperava \"application/octet-stream\"; s''ha obtingut {0}.\nTorneu a intentar l''operaci\u00F3. Si l''operaci\u00F3 falla, poseu-vos en contacte amb l''organitzaci\u00F3 de servei/suport."},
	    {"0041", "L''ordre d''Inventory Scout {0} ha fallat amb un codi de retorn {1}.\n{2}\nComproveu si el dispositiu o la partici\u00F3 estan actius.\nTorneu a intentar l''operaci\u00F3. Si l''operaci\u00F3 falla, poseu-vos en contacte amb l''organitzaci\u00F3 de servei/suport."},
	    {"0042", "S''ha produ\u00EFt un error inesperat: {0}.\nTorneu a intentar l''operaci\u00F3. Si l''operaci\u00F3 falla, poseu-vos en contacte amb l''organitzaci\u00F3 de servei/suport."},
	    {"0043", "S'ha produ\u00EFt un error en llegir el fitxer de llic\u00E8ncia; el fitxer era nul. No s'ha trobat el fitxer o era buit.\n\nTorneu a intentar l'operaci\u00F3. Si l'operaci\u00F3 falla, poseu-vos en contacte amb l'organitzaci\u00F3 de servei/suport."},
	    {"0044", "El fitxer {0} no s''ha trobat o era buit."},
	    {"0045", "El model, tipus i n\u00FAmero de s\u00E8rie {0} que s''ha utilitzat per fer una enquesta no \u00E9s correcte. Poseu-vos en contacte amb l''organitzaci\u00F3 de servei/suport."},
	    {"0046", "El fitxer de servei {0} que s''ha utilitzat per fer una actualitzaci\u00F3 de servei t\u00E9 errors. Poseu-vos en contacte amb l''organitzaci\u00F3 de servei/suport."},
	    {"0047", "Falten un o m\u00E9s dels elements seg\u00FCents o no s\u00F3n v\u00E0lids: lloc FTP, ID d'usuari, contrasenya.\n"},
	    {"0048", "No s'ha pogut esborrar un fitxer de servei RPM. Aix\u00F2 no ocasionar\u00E0 un error, per\u00F2 pot fer que s'utilitzi una quantitat innecess\u00E0ria d'espai de disc."},
	    {"0049", "Error intern: no s''ha trobat el dispositiu {0}."},
	    {"0050", "No s'ha pogut llegir un fitxer de servei RPM per determinar la informaci\u00F3 que cal mostrar sobre aquest dispositiu.\nTorneu a intentar l'operaci\u00F3. Si l'operaci\u00F3 continua fallant, poseu-vos en contacte amb l'organitzaci\u00F3 de servei/suport."},
	    {"0051", "Error intern: no s''ha trobat el dispositiu {0}.\nTorneu a intentar l''operaci\u00F3. Si l''operaci\u00F3 falla, poseu-vos en contacte amb l''organitzaci\u00F3 de servei/suport."},
	    {"0052", "S'ha produ\u00EFt un error en copiar un fitxer del CDROM. Verifiqueu en primer lloc que s'insereixin els mitjans correctes a la unitat i que hi hagi espai disponible al sistema de destinaci\u00F3; tot seguit, torneu a intentar l'operaci\u00F3."},
	    {"0053", "El dispositiu que s'ha d'actualitzar t\u00E9 el mateix nivell que l'actualitzaci\u00F3 que s'aplicar\u00E0. \nPer tornar a aplicar el nivell actual, poseu-vos en contacte amb l'organitzaci\u00F3 de servei/suport."},
	    {"0054", "El dispositiu que s'ha d'actualitzar t\u00E9 un nivell que \u00E9s superior a l'actualitzaci\u00F3 que s'aplicar\u00E0. \nPer tornar a un nivell anterior del dispositiu, poseu-vos en contacte amb l'organitzaci\u00F3 de servei/suport."},
	    {"0055", "S''ha produ\u00EFt un error en intentar descarregar les dades del lloc web de servei {0}.\nTorneu a intentar l''operaci\u00F3. Si l''operaci\u00F3 continua fallant, poseu-vos en contacte amb l''organitzaci\u00F3 de servei/suport."},
	    {"0056", "El microprogramari del sistema que s'actualitzar\u00E0 \u00E9s d'un llan\u00E7ament anterior al de l'actualitzaci\u00F3 que s'aplicar\u00E0.\n"},
	    {"0057", "L''ordre de l''Inventory Scout {0} ha finalitzat amb un codi de retorn {1}.\n{2}\nL''operaci\u00F3 ha continuat; dueu a terme l''acci\u00F3 adequada per evitar aquest av\u00EDs en el futur."},
	    {"0058", "El microprogramari del sistema s'ha aplicat. El sistema pot trigar 30 minuts a processar aquesta actualitzaci\u00F3 i rearrencar-se.\nSuperviseu l'estat del sistema amb les funcions de gesti\u00F3 del servidors a l'HMC."},
	    {"0059", "No s'ha enquestat correctament cap recurs. Pot ser que hi hagi dispositius fora de l\u00EDnia o que es mostrin altres errors."},
	    {"0060", "No es poden dur a terme tasques de servei al dispositiu seleccionat {0} amb el dip\u00F2sit seleccionat."},
	    {"0061", "L''ordre frucode {0} ha fallat amb un codi de retorn {1}. Comproveu si el dispositiu o la partici\u00F3 estan actius.\nTorneu a intentar l''operaci\u00F3. Si l''operaci\u00F3 falla, utilitzeu la funci\u00F3 de marc del manteniment de codi intern amb llic\u00E8ncia per obtenir-ne m\u00E9s informaci\u00F3."},
	    {"0062", "No s'ha trobat cap paquet de correcci\u00F3 per a aquest dispositiu."}
	};

    private static ResourceBundle _myResourceBundle=null;

    /**
     * Returns the static table itself rather than a copy. ListResourceBundle reads it on the first
     * lookup and loads the pairs into its own key map. Every key must therefore be a non-null
     * String and every value non-null, or that load throws. If two rows shared a key, the later
     * row would replace the earlier one in the map.
     */
    public Object[][] getContents() {
        return _contents;
    }

    /**
     * Static, so callers can get the bundle's class name without an instance. Its literal repeats
     * myName, so both must be changed together if the class is renamed or moved to another
     * package.
     */
    static public String getName() {
    	return "com.ibm.hsc.common.bundles.UcodeBundleMessages_ca";
    }

}
