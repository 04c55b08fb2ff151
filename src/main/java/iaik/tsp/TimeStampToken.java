package iaik.tsp;

import iaik.asn1.ASN1;
import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.asn1.DerCoder;
import iaik.asn1.ObjectID;
import iaik.asn1.structures.AlgorithmID;
import iaik.asn1.structures.Attribute;
import iaik.asn1.structures.AttributeValue;
import iaik.asn1.structures.Attributes;
import iaik.cms.CMSException;
import iaik.cms.CMSParsingException;
import iaik.cms.CertificateIdentifier;
import iaik.cms.CertificateNotFoundException;
import iaik.cms.ContentInfo;
import iaik.cms.IaikProvider;
import iaik.cms.IssuerAndSerialNumber;
import iaik.cms.SecurityProvider;
import iaik.cms.SignedData;
import iaik.cms.SignerInfo;
import iaik.cms.SubjectKeyID;
import iaik.cms.Utils;
import iaik.cms.attributes.CMSContentType;
import iaik.smime.ess.ESSCertID;
import iaik.smime.ess.ESSCertIDv2;
import iaik.smime.ess.ESSIssuerSerial;
import iaik.smime.ess.SigningCertificate;
import iaik.smime.ess.SigningCertificateV2;
import iaik.utils.Util;
import iaik.x509.X509ExtensionException;
import iaik.x509.X509ExtensionInitException;
import iaik.x509.extensions.ExtendedKeyUsage;
import iaik.x509.extensions.KeyUsage;

import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

/**
 * A time stamp token: a CMS SignedData content info encapsulating a TSTInfo object.
 *
 * @see iaik.tsp.TSTInfo
 * @see iaik.cms.SignerInfo
 * @see iaik.cms.SignedData
 */
public class TimeStampToken extends ContentInfo {

  /**
   * Use subject key identifier.
   */
  public static final int SUBJECT_KEY_IDENTIFIER = 1;

  /**
   * Use issuer name and serial number.
   */
  public static final int ISSUER_AND_SERIALNUMBER = 0;

  /**
   * The signed data object including the TSTInfo object.
   */
  private SignedData signedData;

  /**
   * The TSTInfo object.
   */
  private TSTInfo tstInfo;

  /**
   * The supporting certificates.
   */
  private X509Certificate[] certificates;

  /**
   * The SignerInfo object.
   */
  private SignerInfo signerInfo;

  /**
   * The hash algorithm identifier used for the signer info.
   */
  private AlgorithmID hashAlgorithm = AlgorithmID.sha1;

  /**
   * The time stamping unit's private key.
   */
  private PrivateKey privateKey;

  /**
   * The time stamping unit's certificate.
   */
  private X509Certificate signingCertificate;

  /**
   * Register the TSTInfo structure with the ContentInfo class.
   */
  static {
    // This runs once when the class is loaded, before any token is decoded, so that TSTInfo
    // content can be mapped by its content type.
    register(TSTInfo.ID_CT_TSTINFO, TSTInfo.class);
    TspInitializer.init();
  }

  /**
   * This is static, so the setting applies to every token in the JVM. It is true by default.
   */
  private static boolean keyUsageCheckEnabled = true;

  /**
   * Whether a SigningCertificate attribute (SHA-1 ESSCertID) shall be added in
   * addition to the SigningCertificateV2 attribute when a hash algorithm other
   * than SHA-1 is used. With SHA-1 the SigningCertificate attribute is always added.
   */
  private boolean sha1ESSCertID;

  /**
   * Constructor.
   * @param encoded the encoded TimeStampToken
   * @exception CodingException on encoding errors.
   * @exception CMSParsingException invalid content info type
   */
  public TimeStampToken(byte[] encoded) throws CodingException,
    CMSParsingException {
    this(DerCoder.decode(encoded));
  }

  /**
   * Constructor.
   * @param in the encoded TimeStampToken
   * @exception CodingException on encoding errors.
   * @exception CMSParsingException invalid content info type
   */
  public TimeStampToken(ASN1Object in) throws CodingException,
    CMSParsingException {
    super(in);
    decodeToken(in);
  }

  /**
   * Constructor.
   * @param tstInfo the TSTInfo object
   */
  public TimeStampToken(TSTInfo tstInfo) {
    // The TSTInfo is encoded once here. Signing encapsulates these bytes, not a later encoding of
    // tstInfo.
    super(tstInfo);
    this.tstInfo = tstInfo;
    signedData = new SignedData(this.tstInfo.getEncoded(),
      TSTInfo.ID_CT_TSTINFO, 1);
    setContent(signedData);
  }

  /**
   * Check, whether key usage checks shall be performed when verifying a
   * {@link TimeStampToken}.
   * If they are enabled, it is checked that the EKU extension of the TSA certificate
   * is present, critical and contains the ID-KP-TimeStamping ID and, if a KU extension
   * is present, if it is eligible for signing.
   * Per default, these checks are enabled.
   * @param enabled if true, for each {@link TimeStampToken} that is verified, the key usage
   * extensions of the related TSA certificate are checked.
   * @see #verifyTimeStampToken(X509Certificate)
   */
  public static void setCheckKeyUsage(boolean enabled) {
    // The setting is static: it changes the check for all tokens verified afterwards, in any
    // thread.
    keyUsageCheckEnabled = enabled;
  }
  /**
   * Returns the certificate that was used to sign this time stamp token.
   * @return the signing certificate
   */
  public X509Certificate getSigningCertificate() {
    return signingCertificate;
  }

  /**
   * Returns the signer information (the TSTInfo object is the contents of the signed part).
   * @return the signer information (the TSTInfo object is the contents of the signed part)
   */
  public SignerInfo getSignerInfo() {
    return signerInfo;
  }

  /**
   * Returns the signed data (containing the TSTInfo and the certificate chain).
   * @return the signed data (containing the TSTInfo and the certificate chain)
   */
  public SignedData getSignedData() {
    return signedData;
  }

  /**
   * Gets the issuer serial of the signing certificate of this time stamp token.
   * For this, an ESSIssuerSerial instance is extracted from the ESSCertIDv2 element of
   * the SigningCertificateV2 attribute, if available.
   * @return the issuer serial of this time stamp token, or null if not available
   * @throws CodingException if the embedded SigningCertificateV2 attribute is not encoded correctly.
   */
  public ESSIssuerSerial getIssuerSerialv2() throws CodingException {
    // Only the SigningCertificateV2 attribute is consulted here. getIssuerSerial prefers the
    // SigningCertificate attribute.
    ESSIssuerSerial result=null;
    ESSCertID certID = getCertIDv2();
    if(certID!=null)result=certID.getIssuerSerial();
    return result;
  }

  /**
   * Gets the issuer serial of the signing certificate of this time stamp token.
   * For this, the ESSCertID of the SigningCertificate attribute is used, or the
   * ESSCertIDv2 of the SigningCertificateV2 attribute if no SigningCertificate
   * attribute is present.
   * @return the issuer serial of this time stamp token, or null if not available
   * @throws CodingException if the embedded signing certificate attribute is not encoded correctly.
   * @see #getIssuerSerialv2() 
   */
  public ESSIssuerSerial getIssuerSerial() throws CodingException {
    ESSIssuerSerial result=null;
    ESSCertID certID = getCertID();
    if(certID!=null)result=certID.getIssuerSerial();
    return result;
  }

  /**
   * Returns the hash algorithm that is used for hashing the TSTInfo object.
   * @return the hash algorithm that is used for hashing the TSTInfo object
   */
  public AlgorithmID getHashAlgorithm() {
    return hashAlgorithm;
  }

  /**
   * Returns the supporting certificates to check the signature of the time stamping authority.
   * @return the supporting certificates to check the signature of the time stamping authority
   */
  public X509Certificate[] getCertificates() {
    return certificates;
  }

  /**
   * Gets the first ESSCertIDv2 object contained in the signing certificate attribute
   * (SigningCertificateV2) of this token's signer info.
   * @return the first ESSCertIDv2 object, or null if no signer info or
   * SigningCertificateV2 attribute is present.
   * @exception CodingException if an error occurs when decoding the SigningCertificateV2 attribute.
   */
  public ESSCertIDv2 getCertIDv2() throws CodingException {
    ESSCertIDv2 result=null;
    if (signerInfo != null) {
      SigningCertificate signingCertAttribute = null;
      try {
        signingCertAttribute = getSigningCertificateV2Attribute();
      }catch(CMSException ex){
        throw new TspCertIDv2Exception(ex, "Error parsing SigningCertificateV2 attribute: " + ex.toString());
      }
      if (signingCertAttribute != null) {
        // Only the first ESSCertIDv2 is returned; further entries are ignored.
        ESSCertID[] certIDs = signingCertAttribute.getESSCertIDs();
        if (certIDs != null)
          result = (ESSCertIDv2) certIDs[0];
      }
    }
    return result;
  }

  /**
   * Gets the ESSCertID object contained in the signing certificate attribute (SigningCertificate) of this token's signer info.
   * If available, the first ESSCertID object of the signing certificate attribute is returned. Otherwise,
   * the result of {@link #getCertIDv2()} is returned.
   *
   * @return the first ESSCertID (or ESSCertIDv2) object, or null if not available.
   * @exception CodingException if an error occurs when decoding the signing certificate attribute.
   */
  public ESSCertID getCertID() throws CodingException {
    ESSCertID result = null;
    if (signerInfo != null) {
      SigningCertificate signingCertAttribute = null;
      try {
        signingCertAttribute = getSigningCertificateAttribute();
      }catch(CMSException ex){
        throw new TspCertIDException(ex, "Error parsing SigningCertificate attribute: " + ex.toString());
      }

      if (signingCertAttribute != null) {
        ESSCertID[] certIDs = signingCertAttribute.getESSCertIDs();
        if (certIDs != null)
          result = certIDs[0];

      } else {
        // The SigningCertificateV2 attribute is consulted only when no SigningCertificate
        // attribute exists. A SigningCertificate attribute without ESSCertIDs yields null rather
        // than the V2 entry.
        result = getCertIDv2();
      }
    }
    return result;
  }

  /**
   * Verifies the time stamping authority's signature with the given certificate
   * and afterwards checks the key usage extensions of the certificate, if enabled.
   * Note that the validity period of the certificate is not checked.
   * @param tstCA the certificate which is used to verify the time stamping authority's signature.
   * @exception TspVerificationException if the time stamping authority's signature cannot be verified.
   * @see #setCheckKeyUsage(boolean)
   */
  public void verifyTimeStampToken(X509Certificate tstCA) throws TspVerificationException {
    // The signature is verified first. The key usage check runs only if the signature verified,
    // and the certificate's validity period is never checked.
    iaik.x509.X509Certificate certV3=null;
    try{
      certV3=Util.convertCertificate(tstCA);
      signedData.verify(certV3);
    }catch (CertificateException ex) {
      throw new TspCertificateException(ex, "Error parsing TSA certificate: " + ex.toString());
    } catch (SignatureException ex) {
      throw new TspSignatureException(ex, ex.toString());
    }

    checkKeyUsage(certV3);
  }

  /**
   * Verifies the time stamping authority's signature using the signing certificate set within the token.
   * @exception TspVerificationException if the time stamping authority's signature cannot be verified.
   * @exception CertificateNotFoundException if no signer certificate is present.
   */
  public void verifyTimeStampToken()
    throws TspVerificationException, CertificateNotFoundException {

    // Tokens built locally get this from setSigningCertificate. Decoded tokens get it only if the
    // certificate is embedded.
    if(signingCertificate==null){
      throw new CertificateNotFoundException("Signer certificate not included");
    }

    verifyTimeStampToken(signingCertificate);

    return;
  }

  /**
   * String representation.
   * @return a String describing the content of this TimeStampToken
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();

    sb.append("<TimeStampToken>\n");
    sb.append(tstInfo.toString() + "\n");
    sb.append("</TimeStampToken>");

    return sb.toString();
  }

  /**
   * Signs the timeStampToken after it has been set. The timeStampToken will
   * contain the TSTInfo object. If the hash algorithm is SHA-1, a SigningCertificate
   * attribute is included; otherwise a SigningCertificateV2 attribute is included,
   * together with a SigningCertificate attribute if enabled by
   * {@link #addSha1ESSCertID(boolean)}.
   * @param signatureAlgorithm the algorithm used for signing the timeStampToken
   * @throws TspSigningException if signing has failed
   * @see #signTimeStampToken(String, AlgorithmID, int, Attribute[], Attribute[])
   */
  public void signTimeStampToken(String securityProvider, AlgorithmID signatureAlgorithm, int signerIdentifier)
    throws TspSigningException {
   
    // These two fields are needed to build the attributes, so they are checked before any work is
    // done. The private key and TSTInfo are checked later in the delegate.
    if (signingCertificate == null) {
      throw new TspSigningException("Signing certificate not set. Use setTSACertificate method first");
    }
    if (hashAlgorithm == null) {
      throw new TspSigningException("Hash AlgorithmID not set. Use setHashAlgorithm method first");
    }

    // With a null name, the provider already set on the signed data is returned and used for the
    // attribute hashes. With a non-null name, a new provider is installed on the signed data, and
    // the later signing reuses it.
    SecurityProvider sec = prepareSecurityProvider(securityProvider, signedData);

    iaik.x509.X509Certificate x509Cert = null;
    try{
      x509Cert = Util.convertCertificate(signingCertificate);
    }catch(CertificateException ex){
      throw new TspCertificateEncodingException(ex, "Signer certificate encoding error: " + ex.toString());
    }
    // The ESSCertID attributes identify only the signing certificate, so each attribute carries a
    // single entry.
    X509Certificate[] chain = {x509Cert};

    SigningCertificate sa = null;
    SigningCertificateV2 saV2=null;
    boolean certIDAttributeMustBeIncluded=false;

    ObjectID oid = hashAlgorithm.getAlgorithm();
    String oidStr=oid.getName().toUpperCase();
    // SHA-1 is recognised by either of its OIDs or by the upper-cased algorithm name ("SHA-1" or
    // "SHA1"). In that case no SigningCertificateV2 attribute is built and only the
    // SigningCertificate attribute (ESSCertID) is added.
    if (oid.equals(AlgorithmID.sha1.getAlgorithm()) || oid.equals(AlgorithmID.sha.getAlgorithm()) || oidStr.equals("SHA-1") || oidStr.equals("SHA1") ) {
      certIDAttributeMustBeIncluded=true;
    } else {
      try {
        saV2=Utils.makeSigningCertificateV2(chain, hashAlgorithm, null, true, sec);
      } catch (CMSException ex) {
        throw new TspSigningCertificateV2Exception(ex, "Cannot create SigningCertificateV2 attribute: " + ex.toString());
      }

      // With another hash algorithm, the SigningCertificate attribute is added alongside
      // SigningCertificateV2 only when addSha1ESSCertID(true) was called.
      if (sha1ESSCertID){certIDAttributeMustBeIncluded=true;}
    }

    if (certIDAttributeMustBeIncluded) {
      try {
        sa = Utils.makeSigningCertificate(chain, null, true, sec);
      } catch (CMSException ex) {
        throw new TspSigningCertificateException(ex, "Cannot create SigningCertificate attribute: " + ex.toString());
      }
    }

    // prepare signed attributes
    Attributes attrs = new Attributes();
    // Signed attributes are added in this order: content type, then SigningCertificate, then
    // SigningCertificateV2. They are then passed to the five-argument signing method with a null
    // provider name. That null makes the delegate reuse the provider already set on the signed
    // data above.
    try {
      attrs.addAttribute(new Attribute(new CMSContentType(ObjectID.tstInfo)));

      if (sa != null)
        attrs.addAttribute(new Attribute(sa));
      if (saV2 != null)
        attrs.addAttribute(new Attribute(saV2));

    } catch (Exception ex) {
      throw new TspAttributeException(ex, "Cannot add attributes: " + ex.toString());
    }

    // sign
    signTimeStampToken(null, signatureAlgorithm, signerIdentifier,
      attrs.toArray(), null);

    return;
  }

  /**
   * Signs the timeStampToken after it has been set. The timeStampToken will
   * contain the TSTInfo oject.
   * @param signatureAlgorithm the algorithm used for signing the timeStampToken
   * @throws TspSigningException if signing has failed
   * @see #signTimeStampToken(String, AlgorithmID, int)
   */
  public void signTimeStampToken(String securityProvider, AlgorithmID signatureAlgorithm)
    throws TspSigningException {
    signTimeStampToken(securityProvider, signatureAlgorithm,
      ISSUER_AND_SERIALNUMBER);
    return;
  }

  /**
   * Signs the timeStampToken after it has been set. The timeStampToken will
   * contain the TSTInfo oject. The created signature will be identified by
   * issuer name and serial number.
   * @throws TspSigningException if signing has failed
   * @see #signTimeStampToken(String, AlgorithmID, int)
   */
  public void signTimeStampToken(String securityProvider) throws TspSigningException {
    // A null signature algorithm leaves the choice to SignerInfo; the signer is identified by
    // issuer and serial number.
    signTimeStampToken(securityProvider, null, ISSUER_AND_SERIALNUMBER);
    return;
  }

  /**
   * Signs the timeStampToken after it has been set. The timeStampToken will
   * contain the TSTInfo oject. The created signature will be identified by
   * issuer name and serial number.
   * @throws TspSigningException if signing has failed
   * @see #signTimeStampToken(String, AlgorithmID, int)
   */
  public void signTimeStampToken() throws
    TspSigningException {
    signTimeStampToken(null, null, ISSUER_AND_SERIALNUMBER);
    return;
  }

  /**
   * Signs the timeStampToken after it has been set. The timeStampToken will
   * contain the TSTInfo oject.
   * @param signatureAlgorithm the algorithm used for signing the timeStampToken
   * @param signerIdentifier the identifier for the signer of this TimeStampToken
   * @throws TspSigningException if signing has failed
   * @see #signTimeStampToken(String, AlgorithmID, int)
   */
  public void signTimeStampToken(String securityProvider, AlgorithmID signatureAlgorithm,
    int signerIdentifier, Attribute[] signedAttrs, Attribute[] unsignedAttrs)
    throws TspSigningException {

    if (signingCertificate == null) {
      throw new TspSigningException("Signing certificate not set. Use setTSACertificate method first");
    }
    if (hashAlgorithm == null) {
      throw new TspSigningException("Hash AlgorithmID not set. Use setHashAlgorithm method first");
    }
    if (privateKey == null) {
      throw new TspSigningException("PrivateKey not set. Use setTSAPrivateKey method first");
    }
    if (tstInfo == null) {
      throw new TspSigningException("TSTInfo not set. Use setTSTInfo method first");
    }
    // Only 0 (issuer and serial number) and 1 (subject key identifier) are accepted; other values
    // fail before anything is changed.
    if ((signerIdentifier != SUBJECT_KEY_IDENTIFIER)
      && (signerIdentifier != ISSUER_AND_SERIALNUMBER)) {
      throw new TspSigningException("Illegal argument for \"certificateIdentifier\" : "
        + signerIdentifier + " only \"0\" or \"1\"");
    }

    // The returned provider is not needed here. The call is made for its effect of installing a
    // named provider on the signed data.
    prepareSecurityProvider(securityProvider, signedData);
    // create issuer and serial number or subject key identifier for signer
    // info
    CertificateIdentifier certIdentifier = null;
    iaik.x509.X509Certificate x509Cert=null;
    // IssuerAndSerialNumber and SubjectKeyID need the IAIK certificate class, so other
    // implementations are re-parsed from their encoding.
    if (signingCertificate instanceof iaik.x509.X509Certificate)
      x509Cert=(iaik.x509.X509Certificate)signingCertificate;
    else{
      try{
        x509Cert = new iaik.x509.X509Certificate(signingCertificate.getEncoded());
      }catch(CertificateEncodingException ex){
        throw new TspSigningException(ex.getMessage());
      }catch(CertificateException ex){
        throw new TspSigningException(ex.getMessage());
      }
    }
    if (signerIdentifier == ISSUER_AND_SERIALNUMBER) {
      certIdentifier = new IssuerAndSerialNumber(x509Cert);
    } else {
      try {
        // This fails with TspSigningException when the certificate has no usable subject key
        // identifier.
        certIdentifier = new SubjectKeyID(x509Cert);
      } catch (X509ExtensionException ex) {
        throw new TspSigningException("Can't create SubjectKeyIdentifier: "
          + ex.getMessage());
      }
    }

    // create a signer info object
    SignerInfo signerInfo = null;
    // Without a signature algorithm, the three-argument constructor is used and the choice is left
    // to SignerInfo.
    if (signatureAlgorithm == null) {
      signerInfo = new SignerInfo(certIdentifier, hashAlgorithm,
        privateKey);
    } else {
      signerInfo = new SignerInfo(certIdentifier, hashAlgorithm,
        signatureAlgorithm, privateKey);
    }
    if (signedAttrs != null) {
      signerInfo.setSignedAttributes(signedAttrs);
    }
    if (unsignedAttrs != null) {
      signerInfo.setUnsignedAttributes(unsignedAttrs);
    }
    try {
      // Each call adds one more SignerInfo to the same signed data. decodeToken accepts only
      // tokens with exactly one SignerInfo, so a token should be signed once.
      signedData.addSignerInfo(signerInfo);
    } catch (NoSuchAlgorithmException ex) {
      throw new TspSigningException("Can't sign TimeStampToken: " + ex.toString());
    }

    // The field is updated only after addSignerInfo succeeded. getCertID and isSigningCertificate
    // therefore see the new signer info only after a successful signing.
    this.signerInfo=signerInfo;

    // add certificates
    if ((certificates != null) && (certificates.length != 0)) {
      // Only the array given to setCertificates is embedded; the signing certificate is not added
      // by itself. A decoder can find the signer certificate, and verifyTimeStampToken() can run,
      // only if that certificate is in this array. A null or empty array embeds no certificates.
      try {
        signedData.setCertificates(Util.convertCertificateChain(certificates));
      } catch (CertificateException ex) {
        throw new TspSigningException(ex.getMessage());
      }
    }

    // set new contents
    setContent(signedData);

    return;
  }

  /**
   * Returns true if the given certificate is the signing certificate of
   * this Time Stamp Token.
   * @param certificate the certificate to check
   * @return True if the given certificate is the signing certificate of
   * this Time Stamp Token.
   */
  public boolean isSigningCertificate(X509Certificate certificate) throws CertificateException {
    // A token that has not been signed or decoded has no signer info, and this throws
    // NullPointerException.
    if (signerInfo == null) {
      throw new NullPointerException("Cannot check signer cert. No SignerInfo present!");
    }
  
    boolean result = false;
    try{
      result = signerInfo.isSignerCertificate(Util.convertCertificate(certificate));
    }catch(CertificateException ex){
      // CertificateException from the conversion is passed through unchanged; any other failure is
      // wrapped.
      throw ex;
    }catch(Exception ex){
      throw new TspSignerCertificateException(ex, "Error checking signing certificate: " + ex.toString());
    }
        
    return result;
  }

  /**
   * Sets the certificate of the Time Stamping Unit to be used in the
   * generated time stamp token.
   * @param tsaCertificate the time stamping authority's certificate to be used.
   * @throws NullPointerException if the certificate argument is null
   */
  public void setSigningCertificate(X509Certificate tsaCertificate) 
    throws NullPointerException {
    if (tsaCertificate == null) {
      throw new NullPointerException("Argument \"tsaCertificate\" must not be null");
    }
    this.signingCertificate = tsaCertificate;
  }

  /** 
   * Gets the TSTInfo object associated with this token.
   * @return the TSTInfo object associated with this token
   */
  public TSTInfo getTSTInfo() {
    return tstInfo;
  }

  /**
   * Sets the time stamping unit's PrivateKey used in the generated time stamp token.
   * @param tsaPrivateKey the TSA's private key to be used.
   * @throws NullPointerException if the private key argument is null
   */
  public void setPrivateKey(PrivateKey tsaPrivateKey)
    throws NullPointerException {
    if (tsaPrivateKey == null) {
      throw new NullPointerException(
        "Argument \"privateKey\" must not be null");
    }
    this.privateKey = tsaPrivateKey;
  }
  
  private static SecurityProvider prepareSecurityProvider(String securityProviderName, SignedData signedData) {

    SecurityProvider res=null;

    if (securityProviderName != null) {
      // The name "IAIK" selects IaikProvider; any other name is passed to the generic
      // SecurityProvider.
      if (securityProviderName.equals("IAIK")) {
        res=new IaikProvider();
      } else
        res=new SecurityProvider(securityProviderName);
      
      signedData.setSecurityProvider(res);
    }else{
      // use the SecurityProvider instance already set for the signed data
      res= signedData.getSecurityProvider();
    }
    
    return res;
  }

  /**
   * Sets the hash algorithm ID to be used for hashing the TSTInfo object of
   * the time stamping token.
   * @param hashAlgorithm the hash algorithm ID to be used for hashing the
   * TSTInfo object of the time stamping token
   * @throws NullPointerException if the algorithmID argument is null
   */
  public void setHashAlgorithm(AlgorithmID hashAlgorithm)
    throws NullPointerException {
    if (hashAlgorithm == null) {
      throw new NullPointerException(
        "Argument \"algorithmId\" must not be null");
    }
    this.hashAlgorithm = hashAlgorithm;
  }

  /**
   * Sets the certificates of the Time Stamping Unit that shall be included
   * to the generated time stamping token.
   * @param certs the certificates of the Time Stamping Unit to be included
   * to the generated time stamping token.
   * @throws NullPointerException if the certificates argument is null
   */
  public void setCertificates(X509Certificate[] certs)
    throws NullPointerException {
    if (certs == null) {
      throw new NullPointerException("Argument \"certs\" must not be null");
    }
    // The array is stored without a copy, so later changes to the caller's array are seen when
    // signing.
    this.certificates = certs;
  }

  /**
   * Decode the ASN.1 structure.
   * @param in the ASN.1 structure
   * @exception CodingException if the given ASN.1 object is not a valid time stamp token
   */
  private void decodeToken(ASN1Object in) throws CodingException {
    // The outer content type must be signedData and the encapsulated type must be tstInfo.
    // Otherwise a CodingException is thrown before any field beyond the parsed content info is
    // set.
    if (!super.getContentType().equals(ObjectID.cms_signedData)) {
      throw new CodingException("Can't decode the ASN.1 object");
    }
    signedData = (SignedData) getContent();
    if (!signedData.getEncapsulatedContentType().equals(ObjectID.tstInfo)) {
      throw new CodingException("Can't decode the ASN.1 object");
    }
    ASN1 asn1 = new ASN1(signedData.getContent());
    tstInfo = new TSTInfo(asn1.toASN1Object());

    // setCertificates rejects null, so it is called only when certificates are embedded. Otherwise
    // the field stays null.
    if (signedData.getX509Certificates() != null) {
      setCertificates(signedData.getX509Certificates());
    }

    SignerInfo[] signerInfos = signedData.getSignerInfos();
    // Exactly one SignerInfo is accepted; zero or several SignerInfos are rejected as a coding
    // error.
    if (signerInfos.length != 1) {
      throw new CodingException("Illegal count of SignerInfos in the ASN.1 object");
    }
    this.signerInfo= signerInfos[0];
    // The digest algorithm of the decoded signer replaces the default SHA-1, so getHashAlgorithm
    // reports what was actually used.
    setHashAlgorithm(signerInfo.getDigestAlgorithm());
      X509Certificate signingCert=null;
    try {
      // The signer certificate is looked up among the embedded certificates. If it is absent, the
      // CMSException is ignored and signingCertificate stays null. verifyTimeStampToken() then
      // throws CertificateNotFoundException.
      signingCert = signedData.getCertificate(signerInfo.getSignerIdentifier());
      setSigningCertificate(signingCert);
    } catch (CMSException ex) {
        //signing cert is not included
    }

    return;
  }

  /**
   * Returns the SigningCertificateV2 attribute if attached to the SignerInfo
   * @return the SigningCertificateV2 attribute if attached to the SignerInfo
   * @exception CMSException if an error occurs during parsing the attribute.
   */
  private SigningCertificateV2 getSigningCertificateV2Attribute()
    throws CMSException {

    SigningCertificateV2 result=null;

    if (signerInfo != null) {
      // try to read the signing certificate attribute
      Attribute[] aas = signerInfo.getSignedAttributes(SigningCertificateV2.oid);
      // No attribute gives null. More than one attribute, or an attribute with zero or several
      // values, is rejected. A null value array also gives null.
      if ((aas != null) && (aas.length > 0)) {
        if (aas.length > 1) {
          throw new CMSException("SignerInfo contains more than only one SigningCertificateV2 attributes!");
        }
        try {
          // take the values of the only attribute
          AttributeValue[] vals = aas[0].getAttributeValues();
          if (vals != null) {
            int cnt = vals.length;
            if (cnt == 0) {
              throw new CMSException("SigningCertificateV2 attribute must not be empty!");
            } else if (cnt > 1) {
              throw new CMSException("SigningCertificateV2 attribute contains more than only one value!");
            }

            // values may already be parsed...
            AttributeValue val = vals[0];
            // The value may already be a parsed object; only raw values are decoded again.
            if (val instanceof SigningCertificateV2)
              result = (SigningCertificateV2) val;
            else
              result = new SigningCertificateV2(val.toASN1Object());

            // set the security provider instance since it could be lost due
            // to re-parsing
            result.setSecurityProvider(signerInfo.getSecurityProvider());
          }
        } catch (CodingException ex) {
          throw new CMSException("Error when parsing SigningCertificateV2 attribute: "+ex.getMessage());
        }
      }
    }

    return result;
  }


  /**
   * Returns the SigningCertificate attribute if attached to the SignerInfo
   * @return the SigningCertificate attribute if attached to the SignerInfo
   * @exception CMSException if an error occurs during parsing the attribute.
   */
  private SigningCertificate getSigningCertificateAttribute()
    throws CMSException {

    SigningCertificate result=null;

    if (signerInfo != null) {
      // try to read the signing certificate attribute
      Attribute[] aas = signerInfo.getSignedAttributes(ObjectID.signingCertificate);
      // Same rules as for SigningCertificateV2: zero attributes give null, more than one attribute
      // is an error, and exactly one value is required.
      if ((aas != null) && (aas.length > 0)) {
         if (aas.length > 1) {
          throw new CMSException("SignerInfo contains more than only one SigningCertificate attributes!");
        }
        try {
          // take the values of the only attribute
          AttributeValue[] vals = aas[0].getAttributeValues();
          if (vals != null) {
            int cnt = vals.length;
            if (cnt == 0) {
              throw new CMSException("SigningCertificate attribute must not be empty!");
            } else if (cnt > 1) {
              throw new CMSException("SigningCertificate attribute contains more than only one value!");
            }

            // values may already be parsed...
            AttributeValue val = vals[0];
            if (val instanceof SigningCertificate)
              result = (SigningCertificate) val;
            else
              result = new SigningCertificate(val.toASN1Object());

            // set the security provider instance since it could be lost due
            // to re-parsing
            result.setSecurityProvider(signerInfo.getSecurityProvider());
          }
        } catch (CodingException ex) {
          throw new CMSException("Error when parsing SigningCertificate attribute: "+ex.getMessage());
        }
      }
    }

    return result;
  }


  /**
   * Returns a class representation for the given name.
   * @param name the class name to load
   * @return a Class representing the given class name
   * @exception NoClassDefFoundError if the loading fails
   */
  static Class loadClass(String name) {

    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException ex) {
      // This is turned into an Error so callers need not declare a checked exception.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
  
  /** 
   * Check key usage.
   * @param cert TSA certificate.
   * @throws TspVerificationException if cert usage does not conform to the RFC3161
   */
  protected void checkKeyUsage(iaik.x509.X509Certificate cert) throws TspVerificationException {
      //if key usage checks are enabled
        if (keyUsageCheckEnabled) {//Per default, the checks are enabled.

          // The ExtendedKeyUsage extension is mandatory, must be critical and must list
          // timeStamping. The KeyUsage extension is optional and is checked only when present.
          boolean res = false;

          //check ExtendedKeyUsage extension of TSA certificate:
          //it must be present, critical and contain id-kp-timeStamping
          ExtendedKeyUsage eku = null;
          try {
            eku = (ExtendedKeyUsage) cert.getExtension(ExtendedKeyUsage.oid);
          } catch (X509ExtensionInitException ex) {
            throw new TspExtendedKeyUsageException(ex, "Error parsing ExtendedKeyUsage extension of TSA certificate: " + ex.toString());
          }

          if (eku == null) {
            throw new TspVerificationException("TSA certificate does not contain ExtendedKeyUsage extension!");
          } else {
            if (eku.isCritical() == false) {
              throw new TspVerificationException("ExtendedKeyUsage extension of TSA certificate must be critical!");
            }
            
            // A missing purpose list is treated the same as one lacking timeStamping.
            ObjectID[] keyUsageIDs = eku.getKeyPurposeIDs();
            if (keyUsageIDs != null) {
              for (int i = 0; i < keyUsageIDs.length; i++) {
                if (ExtendedKeyUsage.timeStamping.equals(keyUsageIDs[i])) {
                  res = true;
                  break;
                }
              }
            }

            if (!res) {
              throw new TspVerificationException("ExtendedKeyUsage extension of TSA certificate must contain timeStamping purpose id!");
            }
          }

          KeyUsage ku = null;
          try {
            ku = (KeyUsage) cert.getExtension(KeyUsage.oid);
          } catch (X509ExtensionInitException ex) {
            throw new TspKeyUsageException(ex, "Error parsing KeyUsage extension of TSA certificate: " + ex.toString());
          }

          if (ku != null) {
            // neither digitalSignature nor nonRepudiation set
            if ((!ku.isSet(1)) && (!ku.isSet(2))) {
              throw new TspVerificationException("KeyUsage extension of TSA certificate not eligible for signing!");
            }
          }
        }
  }
  
  /**
   * Sets whether a SigningCertificate attribute (SHA-1 ESSCertID) shall be added
   * in addition to the SigningCertificateV2 attribute when the token is signed with
   * a hash algorithm other than SHA-1. By default, this is set to false.
   * With SHA-1 the SigningCertificate attribute is always added.
   * @param enable set to true in order to include the SigningCertificate attribute
   */  
  public void addSha1ESSCertID(boolean enable){
    this.sha1ESSCertID=enable;
  }
}
