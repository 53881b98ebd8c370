<html><head><title>Account Edited</title></head>
<body>
<h2>Your account has been changed.</h2>
<p><a href="ViewAccount.do">View your account</a> | <a href="index.jsp">Home</a></p>
</body></html>
