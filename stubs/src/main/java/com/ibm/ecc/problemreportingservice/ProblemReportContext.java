// Stand-in for the console host: a problem report being put together (subject, submitter, contact, notes, attached
// forms); the call-home stand-in writes it to the outbox with the request that carries it.
package com.ibm.ecc.problemreportingservice;

import com.ibm.ecc.common.ECCException;
import com.ibm.ecc.protocol.Acl;
import com.ibm.ecc.protocol.Address;
import com.ibm.ecc.protocol.Contact;
import com.ibm.ecc.protocol.Identity;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class ProblemReportContext {

    private Identity subject;
    private Identity submitter;
    private String problemDescription;
    private String problemReportURI;
    private Boolean test;
    private BigInteger severity;
    private Address subjectLocation;
    private Contact[] contact;
    private Calendar occurrence;
    private List environments = new ArrayList();
    private List acls = new ArrayList();
    private List attachments = new ArrayList();
    private List notes = new ArrayList();

    public ProblemReportContext() {
    }

    public ProblemReportContext(Identity subject, Identity submitter, String problemDescription) {
        this.subject = subject;
        this.submitter = submitter;
        this.problemDescription = problemDescription;
    }

    public void setTest(Boolean test) {
        this.test = test;
    }

    public void setSeverity(BigInteger severity) throws ECCException {
        if (severity == null || severity.signum() <= 0) {
            throw new ECCException("severity must be positive");
        }
        this.severity = severity;
    }

    public void setSubject(Identity subject) {
        this.subject = subject;
    }

    public void setSubmitter(Identity submitter) throws ECCException {
        if (submitter == null) {
            throw new ECCException("no submitter");
        }
        this.submitter = submitter;
    }

    public void addSubjectEnvironment(Identity env) throws ECCException {
        if (env == null) {
            throw new ECCException("no environment");
        }
        environments.add(env);
    }

    public void setSubjectLocation(Address address) {
        subjectLocation = address;
    }

    public void setContact(Contact[] contact) {
        this.contact = contact;
    }

    public void setOccurrenceDateTime(Calendar when) {
        occurrence = when;
    }

    public void setProblemDescription(String text) {
        problemDescription = text;
    }

    public void setProblemReportURI(String uri) {
        problemReportURI = uri;
    }

    public void addAcl(Acl acl) throws ECCException {
        if (acl == null || acl.getId() == null) {
            throw new ECCException("acl without id");
        }
        acls.add(acl);
    }

    public void attach(ProblemReportData data) throws ECCException {
        if (data == null) {
            throw new ECCException("no data");
        }
        attachments.add(data);
    }

    public void addNote(String note) throws ECCException {
        if (note == null) {
            throw new ECCException("no note");
        }
        notes.add(note);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        if (problemReportURI != null) sb.append("uri: ").append(problemReportURI).append('\n');
        sb.append("test: ").append(test).append('\n');
        sb.append("severity: ").append(severity).append('\n');
        sb.append("subject: ").append(subject).append('\n');
        sb.append("submitter: ").append(submitter).append('\n');
        sb.append("environments: ").append(environments).append('\n');
        sb.append("location: ").append(subjectLocation).append('\n');
        sb.append("contact: ").append(contact == null ? null : Arrays.asList(contact)).append('\n');
        sb.append("occurred: ").append(occurrence == null ? null : occurrence.getTime()).append('\n');
        sb.append("acls: ").append(acls).append('\n');
        if (problemDescription != null) sb.append("description: ").append(problemDescription).append('\n');
        for (Iterator i = notes.iterator(); i.hasNext();) {
            sb.append("note: ").append(i.next()).append('\n');
        }
        for (Iterator i = attachments.iterator(); i.hasNext();) {
            sb.append("attached ").append(i.next()).append('\n');
        }
        return sb.toString();
    }
}
