<html><head><title>Your Account</title></head>
<body>
<h2>Name: ${requestScope['full-name']}</h2>
<p><a href="EditAccount.view">Edit your account</a> | <a href="index.jsp">Home</a></p>
</body></html>
