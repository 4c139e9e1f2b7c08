package com.ibm.sfp.p.pa.util;

import com.ibm.hwmca.base.pa.ar.XMLHelper;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.problem.Problem;
import com.ibm.sfp.p.pa.problem.ProblemManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Loads problems from an XML file into problem analysis. Each problem is an element whose
 * "class" attribute names the problem class ("L" and the class name, as the problems write it)
 * and that holds the problem's own section (the form Problem.fromXML reads); the root element
 * itself, or its element children, are the problems. Every problem is built through its
 * no-argument constructor, else its description constructor (either gives it what every problem
 * has, such as its metadata), read with fromXML and opened through the problem manager.
 */
public class ProblemFromXML
{
    private static final String TRACE_MASKD = "XPAPFXMD";

    public static final int SUCCESS = 0;
    public static final int PARSE_ERROR = 1;

    private ProblemFromXML()
    {
    }

    /** Opens the problems of the file; SUCCESS when at least one was read and all opened. */
    public static int convertProblems(String pathAndFile)
    {
        List problems = new ArrayList();
        try
        {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(pathAndFile));
            Element root = doc.getDocumentElement();
            if (XMLHelper.getAttributeValue(root, "class") != null)
            {
                problems.add(build(root));
            }
            else
            {
                for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
                {
                    if (XMLHelper.getAttributeValue(n, "class") != null)
                    {
                        problems.add(build(n));
                    }
                }
            }
        }
        catch (Exception e)
        {
            Trace.trace(TRACE_MASKD, "cannot read problems from " + pathAndFile + ": " + e);
            return PARSE_ERROR;
        }
        if (problems.isEmpty())
        {
            Trace.trace(TRACE_MASKD, "no problems in " + pathAndFile);
            return PARSE_ERROR;
        }
        try
        {
            for (int i = 0; i < problems.size(); i++)
            {
                Problem problem = (Problem) problems.get(i);
                ProblemManager.getProblemManager().open(problem);
                Trace.trace(TRACE_MASKD, "opened problem " + problem.getProblemNumber() + " from " + pathAndFile);
            }
        }
        catch (Exception e)
        {
            Trace.trace(TRACE_MASKD, "cannot open a problem from " + pathAndFile + ": " + e);
            return PARSE_ERROR;
        }
        return SUCCESS;
    }

    private static Problem build(Node node) throws Exception
    {
        String className = XMLHelper.getAttributeValue(node, "class").substring(1);
        Class c = Class.forName(className);
        if (!Problem.class.isAssignableFrom(c))
        {
            throw new IllegalArgumentException(className + " is not a problem");
        }
        Problem problem;
        try
        {
            problem = (Problem) c.getConstructor(new Class[0]).newInstance(new Object[0]);
        }
        catch (NoSuchMethodException e)
        {
            // a problem class without the no-argument constructor (JournaledProblem): the XML replaces the description
            problem = (Problem) c.getConstructor(new Class[] {String.class}).newInstance(new Object[] {""});
        }
        problem.fromXML(node);
        return problem;
    }
}
