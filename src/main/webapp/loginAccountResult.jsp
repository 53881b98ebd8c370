<html><head><title>Logged In</title></head>
<body>
<h2>Welcome, ${requestScope['full-name']}</h2>
<p><a href="ViewAccount.do">View your account</a> | <a href="EditAccount.view">Edit your account</a> | <a href="LogoutAccount.do">Log out</a></p>
</body></html>
